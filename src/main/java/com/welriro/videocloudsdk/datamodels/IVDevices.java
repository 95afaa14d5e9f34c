package com.welriro.videocloudsdk.datamodels;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/***********************************************************************************************************************
 * Description: This class is to manage sessions of all the cameras which it maintains.
 ***********************************************************************************************************************/
public class IVDevices {

    /**
     * Array to hold IVDevice objects.
     */
    private ArrayList<IVDevice> _devicesList = new ArrayList<IVDevice>();

    /**
     * A instance for singleton class
     */
    private static IVDevices _instance;

    /**
     * A private constructor for singleton class
     */
    private IVDevices() {
    }

    /**
     * Returns Instance of IVDevices
     *
     * @return _instance
     */
    public static synchronized IVDevices getInstance() {
        // Lazily created. The synchronized method ensures that concurrent first calls produce one
        // instance.
        if (_instance == null)
            _instance = new IVDevices();

        return _instance;
    }

    /**
     * startSession: To start new P2P session.
     *
     * @param deviceId          cameraId of camera
     * @return result of starting a new session, otherwise 0
     */
    public synchronized int startSession(
            String deviceId) {

        // Starts the session for a known id, or creates, registers and starts a device for a new
        // id. The method and the list lock serialise this against other list access.
        try {
            synchronized (_devicesList) {
                if (_devicesList.size() == 0) {

                    VCLog.debug("PLAYER", "IVDevices: startSession first if deviceId->" + deviceId);
                    // When the list is empty it is replaced with a fresh list before the first
                    // device is added.
                    _devicesList = new ArrayList<IVDevice>();
                    IVDevice device = new IVDevice(deviceId);

                    // The device is added before its session is started, so it stays registered
                    // even if startSession fails.
                    _devicesList.add(device);
                    return device.startSession();
                } else {
                    IVDevice iv = getDeviceById(deviceId);
                    if (iv == null) {
                        VCLog.debug("PLAYER", "IVDevices: startSession 2nd if deviceId->" + deviceId);

                        IVDevice device = new IVDevice(deviceId);

                        _devicesList.add(device);
                        return device.startSession();

                    } else {
                        // For an id already in the list, the session is started again but the
                        // result is not returned. The method falls through to 0.
                        iv.startSession();
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and 0 is returned, the same value as the reuse path.
            VCLog.error("P2P", "IvDevices: startSession: Exception->" + ex.getMessage());
        }


        return 0;
    }

    /**
     * stopSession: To stop existing P2P session.
     *
     * @param cameraId cameraId of camera
     */
    public void stopSession(String cameraId) {
        // The device stays in the list after stopping, so startSession for the same id reuses it.
        IVDevice iv = getDeviceById(cameraId);
        if (iv != null) {
            iv.stopSession();
        }
    }

    /**
     * closeSession: To close existing P2P session.
     *
     * @param cameraId cameraId of camera
     */
    public void closeSession(String cameraId) {
        IVDevice iv = getDeviceById(cameraId);

        // The session is closed first, then the device is removed. A later startSession for this
        // id builds a new device and session.
        if (iv != null) {
            iv.closeSession();

            try {
                synchronized (_devicesList) {
                    VCLog.debug("P2P", "IVDevices: closeSession: Before remove cameraId->" + cameraId);
                    _devicesList.remove(iv);
                    VCLog.debug("P2P", "IVDevices: closeSession: After remove cameraId->" + cameraId);
                }
            } catch (Exception ex) {
                VCLog.error("P2P", "IvDevices: closeSession: Exception->" + ex.getMessage());
                VCLog.error("GENERAL", "Exception->" + ex.getMessage());
            }
        }
    }

    /**
     * enableRtspLog: To enable RTSP logs.
     *
     * @param cameraId cameraId of camera
     */
    public void enableRtspLog(String cameraId, boolean enable) {
        IVDevice iv = getDeviceById(cameraId);

        if (iv != null) {
            iv.enableRtspLog(enable);
        }
    }


    /**
     * startPTT: To start push to talk.
     *
     * @param cameraId cameraId of camera
     */
    public int startPTT(String cameraId) {
        // -1 means no device is registered for the id. This is the same value IVDevice returns
        // when push to talk is refused.
        IVDevice iv = getDeviceById(cameraId);

        if (iv != null) {
            return iv.startPTT();
        }

        return -1;
    }

    /**
     * sendAudioData: To send audio data.
     *
     * @param cameraId  cameraId of camera
     * @param audioData audio data
     */
    public void sendAudioData(String cameraId, byte[] audioData) {
        IVDevice iv = getDeviceById(cameraId);

        if (iv != null) {
            iv.sendAudioData(audioData);
        }
    }

    /**
     * canSendAudioData: To check if device is able to send audio data.
     *
     * @param cameraId cameraId of camera
     */
    public boolean canSendAudioData(String cameraId) {
        IVDevice iv = getDeviceById(cameraId);

        if (iv != null) {
            return iv.canSendAudioData();
        }

        return false;
    }

    /**
     * stopPTT: To stop push to talk
     *
     * @param cameraId cameraId of camera
     */
    public int stopPTT(String cameraId) {
        IVDevice iv = getDeviceById(cameraId);

        if (iv != null) {
            VCLog.debug("P2P", "P2PSession: IVDevice is not null>stopPTT");
            return iv.stopPTT();
        } else {
            VCLog.debug("P2P", "P2PSession: IVDevice is null>stopPTT not called");
        }
        return -1;
    }

    /**
     * startStreaming: To start proxy streaming.
     *
     * @param deviceId cameraId of camera
     * @return int
     */
    public int startStreaming(String deviceId, String userName, String password, String url) {
        IVDevice iv = getDeviceById(deviceId);

        if (iv != null)
            return iv.startProxyStreaming(userName, password, url);
        else
            return -1;
    }

    /**
     * stopStreaming: To stop P2P streaming.
     *
     * @param deviceId cameraId of camera
     */
    public int stopStreaming(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            return iv.stopStreaming();
        else
            return -1;
    }

    /**
     * startPlaybackStreaming: To start playback streaming of recorded videos.
     *
     * @param deviceId deviceId
     * @param url      url
     * @return int
     */
    public int startPlaybackStreaming(String deviceId, String deviceTokenId, String url) {
        IVDevice iv = getDeviceById(deviceId);
        // The device id and the token are handed to IVDevice.startPlaybackStreaming in its
        // userName and password positions.
        if (iv != null)
            return iv.startPlaybackStreaming(deviceId, deviceTokenId, url);
        else
            return -1;
    }

    /**
     * Get P2P stream status for a particular camera.
     *
     * @param deviceId cameraId of camera
     * @return int
     */
    public int getP2PStreamStatusForCamID(String deviceId) {
        // An unknown id gives 6, the same value as a device without a session, so callers cannot
        // tell the two apart.
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            return iv.getP2PStreamStatusForCamID();
        } else
            return 6;
    }

    /**
     * Get P2P connection type for a particular camera.
     *
     * @param deviceId cameraId of camera
     * @return int
     */
    public int getP2PConnectionType(String deviceId) {
        // An unknown id gives 0, the same value as a device without a session.
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            return iv.getP2PConnectionType();
        } else
            return 0;
    }

    /**
     * manualRecord: To record video.
     *
     * @param deviceId cameraId of camera
     */
    public void manualRecord(String deviceId, boolean shouldRecord) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.manualRecord(shouldRecord);
    }

    /**
     * rebootDevice: To reboot device.
     *
     * @param deviceId cameraId of camera
     */
    public void rebootDevice(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.rebootDevice();
    }

    /**
     * ptz: Motion control request for camera
     *
     * @param deviceId           cameraId of camera
     * @param motionControlParam motion control command
     */
    public void ptz(String deviceId, String motionControlParam) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.ptz(motionControlParam);
    }

    /**
     * updateFirmware: To upgrade firmware
     *
     * @param deviceId cameraId of camera
     * @param filePath full file path
     */
    public void updateFirmware(String deviceId, String filePath) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.updateFirmware(filePath);
    }

    /**
     * checkSdCardAvailability: To check if SD card is present
     *
     * @param deviceId cameraId of camera
     */
    public void checkSdCardAvailability(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.checkSdCardAvailability();
    }

    /**
     * formatSdCard: To reformat SD card
     *
     * @param deviceId cameraId of camera
     */
    public void formatSdCard(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.formatSdCard();
    }

    /**
     * getFormatSdCardStatus: To check the status of reformat SD card
     *
     * @param deviceId cameraId of camera
     */
    public void getFormatSdCardStatus(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.getFormatSdCardStatus();
    }

    /**
     * getSdCardStorageStatus: To check the status of sd card
     *
     * @param deviceId cameraId of camera
     */
    public void getSdCardStorageStatus(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.getSdCardStorageStatus();
    }

    /**
     * getFirmwareUpdateStatus: To check the status of firmware update
     *
     * @param deviceId cameraId of camera
     */
    public void getFirmwareUpdateStatus(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.getFrimwareUpdateStatus();
    }

    /**
     * getAddGWCameraStatus: To check the status of adding a gateway camera
     *
     * @param deviceId cameraId of camera
     */
    public void getAddGWCameraStatus(String deviceId, String macID) {
        IVDevice iv = getDeviceById(deviceId);
        // macID is sent as the name element of the status query.
        if (iv != null)
            iv.getAddGatewayCameraStatus(macID);
    }

    /**
     * getTemperature: To get temperature of the device.
     *
     * @param deviceId cameraId of camera
     */
    public void getTemperature(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.getTemperature();
    }

    /**
     * getHumidity: To get humidity of device.
     *
     * @param deviceId cameraId of camera
     */
    public void getHumidity(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            iv.getHumidity();
    }

    /**
     * editGatewayCamera: To edit a camera of the gateway.
     *
     * @param deviceId cameraId of camera
     */
    public int editGatewayCamera(String deviceId, String gwCamId, String gwCamName, String gwCamUrl) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            return iv.editGatewayCamera(gwCamId, gwCamName, gwCamUrl);
        }
        return -1;
    }

    /**
     * addGatewayCamera: To add a camera to the gateway.
     *
     * @param deviceId cameraId of camera
     */
    public void addGatewayCamera(String deviceId, String gwCamName, String gwCamUrl) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            iv.addGatewayCamera(gwCamName, gwCamUrl);
        }
    }

    /**
     * changeNetworkSettings: To change wifi settings of device.
     *
     * @param deviceId cameraId of camera
     */
    public void changeNetworkSettings(String deviceId, String ssid, String password) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            // deviceId is passed again as camId. The request sent to the camera does not include
            // it.
            iv.changeNetworkSettings(deviceId, ssid, password);
        }
    }

    /**
     * isWebSocketConnected: Check whether web socket is connected or not.
     *
     * @param deviceId cameraId of camera
     */
    public boolean isWebSocketConnected(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            return iv.isWebSocketConnected();
        }

        return false;
    }

    /**
     * enableProxy: Enable/disable proxy.
     *
     * @param deviceId cameraId of camera
     */
    public void enableProxy(String deviceId, boolean enable) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            iv.enableProxy(enable);
        }
    }

    public void setProxySessionParams(String deviceId, String proxyAddress, String proxyPort, String proxyAuthPassword)
    {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            // The fourth argument reaches IVDevice as its clientId parameter.
            iv.setProxySessionParams(proxyAddress,proxyPort,proxyAuthPassword);
        }
    }

    /**
     * isProxyEnabled: Check whether proxy is enabled.
     *
     * @param deviceId cameraId of camera
     */
    public boolean isProxyEnabled(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            return iv.isProxyEnabled();
        }
        return false;
    }

    /**
     * enablePtt: Enable/disable ptt.
     *
     * @param deviceId cameraId of camera
     */
    public void enablePtt(String deviceId, boolean enable) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            iv.enablePtt(enable);
        }
    }

    /**
     * isPttEnabled: Check whether ptt is enabled.
     *
     * @param deviceId cameraId of camera
     */
    public boolean isPttEnabled(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null) {
            return iv.isPttEnabled();
        }
        return false;
    }

    /***
     * Returns the device with the given cameraId from the list, or null.
     * @param deviceId
     * @return
     */
    public IVDevice getDeviceById(String deviceId) {
        // This is a linear search by equals; the first device whose id matches is returned. Null
        // means the id is not registered or the list is empty.
        try {
            if (_devicesList != null && _devicesList.size() > 0) {
                synchronized (_devicesList) {
                    int deviceSize = _devicesList.size();
                    for (int i = 0; i < deviceSize; i++) {
                        // A null deviceId throws here. The exception is caught and logged, so the
                        // caller receives null as for an unknown id.
                        if (deviceId.equals(_devicesList.get(i).getDeviceId())) {
                            return _devicesList.get(i);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            VCLog.error("P2P", "IvDevices: getDeviceById: deviceId->" + deviceId + " Exception->" + ex.getMessage());
            VCLog.error("GENERAL", "Exception->" + ex.getMessage());
        }
        return null;
    }

    /**
     * @param deviceId cameraId of camera
     */
    public String getP2PUrl(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            return iv.getP2PUrl();

        return null;
    }

    /**
     * @param deviceId cameraId of camera
     */
    public String getP2PPlaybackUrl(String deviceId) {
        IVDevice iv = getDeviceById(deviceId);
        if (iv != null)
            return iv.getP2PPlaybackUrl();

        return null;
    }

    /**
     * sendCustomControlRequest: Custom control request for camera
     *
     * @param deviceId           cameraId of camera
     * @param controlRequestXML control request xml
     */
    public void sendCustomControlRequest(String deviceId, String controlRequestXML) {
        IVDevice iv = getDeviceById(deviceId);
        // The request is forwarded unchanged. Nothing happens for an unknown id.
        if (iv != null)
            iv.sendCustomControlRequest(controlRequestXML);
    }
}
