/*
 * Reports device details from Android system services and Build constants. The Wi-Fi MAC address
 * is cached in a static field shared across calls.
 */
package com.welriro.videocloudsdk.utilities;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.VCLog;

public class DeviceUtils 
{
	/**
	 * Holds the first non-null MAC read. While it stays null, each getDeviceMacId() call queries
	 * WifiManager again.
	 */
	private static String _deviceMacId = null;
	/**
	 * Has no lock, so concurrent first calls may each query WifiManager; they store the same kind
	 * of value.
	 */
	public static String getDeviceMacId() {
		if (_deviceMacId == null) {
			WifiManager wifiManager = (WifiManager) IVVideoCloudSdk.appContext.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			_deviceMacId = wInfo.getMacAddress();
			VCLog.info("GENERAL", "DeviceInfo: initLocalId: wifiSsid->"+_deviceMacId);
		}
		return _deviceMacId;
	}

	public static boolean isSdCardPresent() {
		// Returns true only when external storage reports exactly MEDIA_MOUNTED. A read-only mount
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
    
    /**
     * Caution: Need permission READ_PHONE_STATE to call this method.
     */
    public String getDeviceId() throws Exception {
    	// Returns null when the telephony service is unavailable. Unlike the static helpers above,
    	// this and the Build getters need an instance.
    	TelephonyManager telephonyManager = (TelephonyManager) IVVideoCloudSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);        
    	if (telephonyManager != null) {
    		return telephonyManager.getDeviceId();  
    	}
    	return null;
    }
    
    public String getDeviceManufacturer() {
    	return Build.MANUFACTURER;
    }
    
    public String getDeviceModel() {
    	return Build.MODEL;
    }
    
    public String getDeviceSdkVersion() {
    	return Build.VERSION.RELEASE;
    }
}
