package com.welriro.videocloudsdk.p2pmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

public class P2PManagementFacade
{
    private static P2PManagementFacade _instance = null;

    private P2PManagementFacade()
    {
        // DO NOTHING
    }

    public static synchronized P2PManagementFacade getInstance()
    {
        if (_instance == null)
        {
            _instance = new P2PManagementFacade();
        }
        return _instance;
    }

    /**
     * This function stores the certificates and logs directories.
     *
     * @param certificatesDirectory String Path to directory where certificates are stored.
     * @param logsDirectory         String Path to directory where logs must be stored.
     */
    public void init(String certificatesDirectory, String logsDirectory)
    {
        P2PManagementService.getInstance().init(certificatesDirectory, logsDirectory);
    }

    /**
     * This function returns path of logs directory.
     *
     * @return Path of logs directory
     */
    public String getLogsDirectory()
    {
        return P2PManagementService.getInstance().getLogsDirectory();
    }

    /**
     * This function returns path of certificates directory.
     *
     * @return Path of certificates directory.
     */
    public String getCertificatesDirectory()
    {
        return P2PManagementService.getInstance().getCertificatesDirectory();
    }

    /**
     * This function starts a P2P session to the specified device.
     *
     * @param deviceId Must be device id.
     * @return Result of the session start request.
     */
    public synchronized int startSession(String deviceId)
    {
        VCLog.debug("P2P", "startSession :CameraId->" + deviceId);
        return P2PManagementService.getInstance().startSession(deviceId);
    }

    /**
     * This function closes p2p session with specified device.
     *
     * @param deviceId Device Id i.e. camera id or gateway id.
     */
    public void closeSession(String deviceId)
    {
        VCLog.debug("P2P", "closeSession :deviceId->" + deviceId);
        P2PManagementService.getInstance().closeSession(deviceId);
    }

    /**
     * This function stops the p2p session with specified device.
     *
     * @param deviceId Must be device id.
     */
    public void stopSession(String deviceId)
    {
        VCLog.debug("P2P", "stopSession :deviceId->" + deviceId);
        P2PManagementService.getInstance().stopSession(deviceId);
    }

    /**
     * This function stops streaming for the session specified by device Id.
     *
     * @param deviceId must be camera Id/gateway ID.
     * @return Returns streaming status.
     */
    public int stopStreaming(String deviceId)
    {
        return P2PManagementService.getInstance().stopStreaming(deviceId);
    }

    /**
     * This function returns the p2p url for the specified device.
     *
     * @param deviceId Device Id.
     * @return P2P url for the device.
     */
    public String getP2PUrl(String deviceId)
    {
        return P2PManagementService.getInstance().getP2PUrl(deviceId);
    }

    public boolean isWebSocketConnected(String deviceId)
    {
        return P2PManagementService.getInstance().isWebSocketConnected(deviceId);
    }

    public boolean isPttEnabled(String deviceId)
    {
        return P2PManagementService.getInstance().isPttEnabled(deviceId);
    }

    public boolean isProxyEnabled(String deviceId)
    {
        return P2PManagementService.getInstance().isProxyEnabled(deviceId);
    }

    public void enableProxy(String deviceId, boolean enable)
    {
        P2PManagementService.getInstance().enableProxy(deviceId, enable);
    }

    public void setProxySessionParams(String deviceId, String cameraID, String proxySessionParams)
    {
        P2PManagementService.getInstance().setProxySessionParams(deviceId, cameraID, proxySessionParams, null);
    }

    public void getTemperature(String deviceId)
    {
        P2PManagementService.getInstance().getTemperature(deviceId);
    }

    public void getHumidity(String deviceId)
    {
        P2PManagementService.getInstance().getHumidity(deviceId);
    }

    public int getP2PConnectionType(String deviceId)
    {
        return P2PManagementService.getInstance().getP2PConnectionType(deviceId);
    }

    public int getP2PStreamStatusForCamID(String cameraId)
    {
        return P2PManagementService.getInstance().getP2PStreamStatusForCamID(cameraId);
    }

    public void addGWCamera(String deviceId, String cameraName, String existingPassword)
    {
        P2PManagementService.getInstance().addGatewayCamera(deviceId, cameraName, existingPassword);
    }

    public void getAddGWCameraStatus(String deviceId, String cameraName)
    {
        P2PManagementService.getInstance().getAddGWCameraStatus(deviceId, cameraName);
    }

    public void changeNetworkSettings(String deviceId, String networkName, String networkPassword)
    {
        P2PManagementService.getInstance().changeNetworkSettings(deviceId, networkName, networkPassword);
    }

    public void formatSdCard(String deviceId)
    {
        P2PManagementService.getInstance().formatSdCard(deviceId);
    }

    public void checkSdCardAvailability(String deviceId)
    {
        P2PManagementService.getInstance().checkSdCardAvailability(deviceId);
    }

    /**
     * This function requests status of sd card format operation.
     */
    public void getFormatSdCardStatus(String deviceId)
    {
        P2PManagementService.getInstance().getFormatSdCardStatus(deviceId);
    }

    /**
     * This function requests sd card storage status of the specified device.
     */
    public void getSdCardStorageStatus(String deviceId)
    {
        P2PManagementService.getInstance().getSdCardStorageStatus(deviceId);
    }

    public void updateFirmware(String deviceId, String downloadUrl)
    {
        P2PManagementService.getInstance().updateFirmware(deviceId, downloadUrl);
    }

    public void getFirmwareUpdateStatus(String deviceId)
    {
        P2PManagementService.getInstance().getFirmwareUpdateStatus(deviceId);
    }

    public void enablePtt(String deviceId, boolean enable)
    {
        P2PManagementService.getInstance().enablePtt(deviceId, enable);
    }

    public int startPTT(String deviceId)
    {
        VCLog.debug("P2P", "startPTT :deviceId->" + deviceId);
        return P2PManagementService.getInstance().startPTT(deviceId);
    }

    public int stopPTT(String deviceId)
    {
        return P2PManagementService.getInstance().stopPTT(deviceId);
    }

    public void rebootDevice(String deviceId)
    {
        P2PManagementService.getInstance().rebootDevice(deviceId);
    }

    public void sendAudioData(String deviceId, byte[] data)
    {
        P2PManagementService.getInstance().sendAudioData(deviceId, data);
    }

    public boolean canSendAudioData(String deviceId)
    {
        return P2PManagementService.getInstance().canSendAudioData(deviceId);
    }

    public int startProxyStreaming(String deviceId, String cameraId, String streamingUrl, String proxySessionParams)
    {
        return P2PManagementService.getInstance().startStreaming(deviceId, cameraId, streamingUrl, proxySessionParams);
    }

    public void manualRecord(String deviceId, boolean recording)
    {
        P2PManagementService.getInstance().manualRecord(deviceId, recording);
    }

    public int editGWCamera(String deviceId, String cameraID, String existingPassword,
                                          String newPassword)
    {
        return P2PManagementService.getInstance().editGatewayCamera(deviceId, cameraID,
                existingPassword, newPassword);
    }

    public void sendCustomControlRequest(String cameraId, String customPostData)
    {
        P2PManagementService.getInstance().sendCustomControlRequest(cameraId, customPostData);
    }

    public void ptz(String cameraId, String ptzCommand)
    {
        P2PManagementService.getInstance().ptz(cameraId, ptzCommand);
    }

}
