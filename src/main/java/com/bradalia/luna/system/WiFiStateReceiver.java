/*
 * Listens for Wi-Fi state broadcasts and tracks whether the phone joined or left a network stored
 * for a device, keeping that in LocationSettings and starting auto-unlock work. onReceive reloads
 * the settings into the shared locationSettings field. A disconnect it was waiting for clears the
 * record and schedules AutoUnlockJobService. A connect reads the current network asynchronously
 * and passes it to handleWifiInfo or handleWifiError. Both callbacks use the field that onReceive
 * set.
 */
package com.bradalia.luna.system;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

import com.bradalia.luna.Luna;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.autounlock.AutoUnlockJobService;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.database.LocationSettings;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.RxWifiManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiFiStateReceiver extends BroadcastReceiver {

  public static final String WIFI_RECEIVER_FILTER = "android.net.wifi.STATE_CHANGE";

  public static final Logger LOGGER = LoggerFactory.getLogger(WiFiStateReceiver.class);

  public LocationSettings locationSettings;

  private void handleWifiInfo(Context context, WifiInfo wifiInfo) throws Exception {
    // A network id of -1 means no configured network, and COMPLETED means association finished;
    // either failing skips the broadcast without touching settings.
    if (wifiInfo.getNetworkId() != -1 && wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) {
      String ssid = AugustUtils.PATTERN_QUOTE.matcher(wifiInfo.getSSID()).replaceAll("");
      if (!DeviceNetwork.isDeviceSSID(ssid)) {
        return;
      }
      // An unknown BSSID and SSID pair, or a device with no stored location, leaves the settings
      // untouched.
      DeviceNetwork deviceNetwork = DeviceNetwork.getNetwork(wifiInfo.getBSSID(), ssid);
      if (deviceNetwork == null) {
        return;
      }
      DeviceLocation deviceLocation = DeviceLocation.ofDevice(deviceNetwork.getDeviceId());
      if (deviceLocation != null) {
        if (deviceLocation.hasAutoUnlockEnabled() && deviceLocation.getPreviousAction().equals("wentOut")) {
          AutoUnlockForegroundService.init(context.getApplicationContext(), "com.bradalia.luna.au.service.NO_LOCK_OP", deviceLocation.getDeviceID());
          LOGGER.debug("WiFi connection triggered state correction");
        } else {
          // Saving the SSID with the waiting flag lets the next disconnect broadcast from this
          // network schedule the auto-unlock job in onReceive.
          locationSettings.setWaitingForWiFiDisconnect(true);
          locationSettings.setCurrentSSID(ssid);
          locationSettings.save();
        }
      }
    }
  }

  private void handleWifiError(Throwable throwable) throws Exception {
    // Clearing both values means a later disconnect will not pass the waiting check in onReceive.
    locationSettings.setCurrentSSID("");
    locationSettings.setWaitingForWiFiDisconnect(false);
    locationSettings.save();
    LOGGER.error("Error obtaining WiFi info: {}", throwable.getMessage());
  }

  @SuppressLint("CheckResult")
  @Override
  public void onReceive(Context context, Intent intent) {
    if(intent.getAction() != null && intent.getAction().equals(WIFI_RECEIVER_FILTER)) {
      LOGGER.debug("WiFi State Receiver Waking...");

      Luna.getApp().initToLevel(1);

      locationSettings = LocationSettings.getSettings();

      NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
      boolean isNetworkInfoObjectNull = networkInfo == null;

      // & binds tighter than &&, so this reads ((not connected | no networkInfo) & device SSID) &&
      // waiting. The non-short-circuit | and & make isDeviceSSID run even when connected. Example:
      // networkInfo null, stored SSID a device SSID, waiting true gives true.
      if(((networkInfo != null && !networkInfo.isConnected()) | isNetworkInfoObjectNull) & DeviceNetwork.isDeviceSSID(locationSettings.getCurrentSSID()) && locationSettings.areWaitingForWifiDisconnect()){
        LOGGER.debug("We have disconnected from a WiFi Network and we were waiting for this disconnect.");
        locationSettings.setWaitingForWiFiDisconnect(false);
        locationSettings.setCurrentSSID("");
        locationSettings.save();

        AutoUnlockJobService.schedule(context.getApplicationContext());

      }else if (networkInfo != null && networkInfo.isConnected()) {
        LOGGER.debug("We have connected to a WiFi Network. Checking if this WiFi network is associated with any device");
        RxWifiManager.getCurrentNetwork(context)
                .subscribe(wifiInfo -> handleWifiInfo(context, wifiInfo),
                        this::handleWifiError);
      }
    }else{
      LOGGER.error("Wrong or missing filter for WiFi Broadcast Receiver");
    }
  }
}
