/*
 * Process-wide registry of IVDevice objects keyed by device id, through which playback calls are
 * routed. startSession creates and registers a device on first use. The lookup-based methods
 * forward to the matching device, or return -1 or null when none is registered. Walks and changes
 * of the list are guarded by locking the list itself.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class IVDevices {
	private static IVDevices _instance = null;
	private ArrayList<IVDevice> _devicesList;
	
	/**
	 * Lazy singleton. The method is synchronized so concurrent first calls share one instance.
	 */
	public static synchronized IVDevices getInstance(){
		if(_instance == null) {
			_instance = new IVDevices();
		}		
		return _instance;
	}
	
	private IVDevices(){
		_devicesList = new ArrayList<IVDevice>();
	}
	
	public IVDevice getDeviceById(String deviceId) {
		try {
			// An empty list returns null straight away, without taking the lock.
			if (_devicesList == null || _devicesList.size() <= 0) {
				// no devices started streaming to device
				return null;
			}

			synchronized (_devicesList) {
				int size = _devicesList.size();
				for (int i = 0; i < size; i ++) {
					// Linear scan in which the first device with an equal id wins. A null deviceId
					// throws here and is caught, so the method returns null.
					if (deviceId.equals(_devicesList.get(i).getDeviceId())) {
						return _devicesList.get(i);
					}
				}
			}
		}catch(Exception e) {
			VCLog.error("P2P", "IvDevices: getDeviceById: deviceId->"+deviceId+" Exception->"+e.getMessage());
			VCLog.error("GENERAL","Exception->"+e.getMessage());
		}		

		return null;
	}
	
	public String getP2PPlaybackUrl(String deviceId){
		IVDevice device = getDeviceById(deviceId);
		if(device != null){
			return device.getP2PPlaybackUrl();
		}
		return null;
	}

	public int startPlaybackStreaming(String deviceId, String playbackId, String playbackIp) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null){
			return device.startPlaybackStreaming(playbackId, playbackIp);
		}
		return -1;
	}
	
	/**
	 * Locks this object and then the list. The nested lock that getDeviceById takes on the same
	 * list is reentrant for this thread.
	 */
	public synchronized int startSession(String deviceId) {
		try {
			synchronized (_devicesList) {
				if (_devicesList.size() == 0) {	// no devices started streaming
					VCLog.debug("PLAYER", "IVDevices: startSession first if deviceId->"+deviceId);
					// The empty list is replaced by a fresh one holding just this device.
					_devicesList = new ArrayList<IVDevice>();
					IVDevice device = new IVDevice(deviceId);
					_devicesList.add(device);
					return device.startSession();
				}else {	
					IVDevice device = getDeviceById(deviceId);
					if (device == null) {
						VCLog.debug("PLAYER", "IVDevices: startSession 2nd if deviceId->"+deviceId);
						device = new IVDevice(deviceId);
						_devicesList.add(device);
						return device.startSession();
					}else {
						// A new device returns its own startSession result. For an existing device
						// the result is dropped and 0 is returned, as it is after an exception.
						device.startSession();
					}
				}
			}
		}catch(Exception e) {
			VCLog.error("P2P", "IvDevices: startSession: Exception->"+e.getMessage());
		}
		return 0;
	}
	
	public int stopPlaybackStreaming(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null){
			return device.stopPlaybackStreaming();
		}
		return -1;
	}
	
}
