package com.welriro.videocloudsdk.p2pmanagement;

import com.welriro.videocloudsdk.datamodels.IVDevices;
import com.welriro.videocloudsdk.logger.VCLog;

class P2PManagementService
{

	private static P2PManagementService _instance = null;
	private String _certificateDirPath = null;
	private String _logsDirPath = null;

	private P2PManagementService()
	{
		// DO NOTHING
	}

	public static P2PManagementService getInstance()
	{
		if (_instance == null)
		{
			_instance = new P2PManagementService();
		}
		return _instance;
	}

	/**
	 * This function stores the certificates and logs directories.
	 *
	 * @param certificatesDirectory
	 *            String Path to directory where certificates are stored.
	 * @param logsDirectory
	 *            String Path to directory where logs must be stored.
	 */
	public void init(String certificatesDirectory, String logsDirectory)
	{
		_certificateDirPath = certificatesDirectory;
		_logsDirPath = logsDirectory;
	}

	/**
	 * This function returns path of logs directory.
	 *
	 * @return Path of logs directory
	 */
	public String getLogsDirectory()
	{
		return _logsDirPath;
	}

	/**
	 * This function returns path of certificates directory.
	 *
	 * @return Path of certificates directory.
	 */
	public String getCertificatesDirectory()
	{
		return _certificateDirPath;
	}

	/**
	 * This function starts a P2P session to the specified device.
	 *
	 * @param deviceId
	 *            Must be device id.
	 * @return Result of the session start request.
	 */
	public int startSession(String deviceId)
	{
		return IVDevices.getInstance().startSession(deviceId);
	}

	/**
	 * This function closes p2p session with specified device.
	 *
	 * @param deviceId
	 *            Device Id i.e. camera id or gateway id.
	 */
	public void closeSession(String deviceId)
	{
		IVDevices.getInstance().closeSession(deviceId);
	}

	public void stopSession(String deviceId)
	{
		IVDevices.getInstance().stopSession(deviceId);
	}

	/**
	 * This function starts streaming for the specified device.
	 *
	 * @param deviceId
	 *            Device Id i.e. camera id or gateway id.
	 * @param cameraId
	 *            Camera Id.
	 * @param streamingUrl
	 *            URL where streaming is to be done.
	 * @param sessionParams
	 *            Session parameters.
	 * @return Returns streaming status.
	 */
	public int startStreaming(String deviceId, String cameraId, String streamingUrl, String sessionParams)
	{
		return IVDevices.getInstance().startStreaming(deviceId, cameraId, streamingUrl, sessionParams);
	}

	/**
	 * This function stops streaming for the session specified by device Id.
	 *
	 * @param deviceId
	 *            must be camera Id/gateway ID.
	 * @return Returns streaming status.
	 */
	public int stopStreaming(String deviceId)
	{
		return IVDevices.getInstance().stopStreaming(deviceId);
	}

	/**
	 * This function returns the p2p url for the specified device.
	 *
	 * @param deviceId
	 *            Device Id.
	 * @return P2P url for the device.
	 */
	public String getP2PUrl(String deviceId)
	{
		return IVDevices.getInstance().getP2PUrl(deviceId);
	}

	public boolean isWebSocketConnected(String deviceId)
	{
		return IVDevices.getInstance().canSendAudioData(deviceId);
	}

	public boolean isPttEnabled(String deviceId)
	{
		return IVDevices.getInstance().isPttEnabled(deviceId);
	}

	public boolean isProxyEnabled(String deviceId)
	{
		return IVDevices.getInstance().isProxyEnabled(deviceId);
	}

	public void enableProxy(String deviceId, boolean enable)
	{
		IVDevices.getInstance().enableProxy(deviceId, enable);
	}

	public void setProxySessionParams(String deviceId, String cameraID, String proxySessionParams, String extraParams)
	{
		IVDevices.getInstance().setProxySessionParams(deviceId, cameraID, proxySessionParams, extraParams);
	}

	public void getTemperature(String deviceId)
	{
		IVDevices.getInstance().getTemperature(deviceId);
	}

	public void getHumidity(String deviceId)
	{
		IVDevices.getInstance().getHumidity(deviceId);
	}

	public int getP2PConnectionType(String deviceId)
	{
		return IVDevices.getInstance().getP2PConnectionType(deviceId);
	}

	public int getP2PStreamStatusForCamID(String cameraId)
	{
		return IVDevices.getInstance().getP2PStreamStatusForCamID(cameraId);
	}

	public void addGatewayCamera(String deviceId, String cameraName, String existingPassword)
	{
		IVDevices.getInstance().addGatewayCamera(deviceId, cameraName, existingPassword);
	}

	public void getAddGWCameraStatus(String deviceId, String cameraName)
	{
		IVDevices.getInstance().getAddGWCameraStatus(deviceId, cameraName);
	}

	public void changeNetworkSettings(String deviceId, String networkName, String networkPassword)
	{
		IVDevices.getInstance().changeNetworkSettings(deviceId, networkName, networkPassword);
	}

	public void formatSdCard(String deviceId)
	{
		IVDevices.getInstance().formatSdCard(deviceId);
	}

	public void checkSdCardAvailability(String deviceId)
	{
		IVDevices.getInstance().checkSdCardAvailability(deviceId);
	}

	/**
	 * This function requests status of sd card format operation.
	 * 
	 * @param deviceId
	 *            device id
	 */
	public void getFormatSdCardStatus(String deviceId)
	{
		IVDevices.getInstance().getFormatSdCardStatus(deviceId);
	}

	/**
	 * This function requests sd card storage status of the specified device.
	 * 
	 * @param deviceId
	 *            device id. could be camera id or device id.
	 * 
	 */
	public void getSdCardStorageStatus(String deviceId)
	{
		IVDevices.getInstance().getSdCardStorageStatus(deviceId);
	}

	public void updateFirmware(String deviceId, String downloadUrl)
	{
		IVDevices.getInstance().updateFirmware(deviceId, downloadUrl);
	}

	public void getFirmwareUpdateStatus(String deviceId)
	{
		IVDevices.getInstance().getFirmwareUpdateStatus(deviceId);
	}

	public void enablePtt(String deviceId, boolean enable)
	{
		IVDevices.getInstance().enablePtt(deviceId, enable);
	}

	public int startPTT(String deviceId)
	{
		VCLog.debug("P2P", "startPTT :CameraId->" + deviceId);
		return IVDevices.getInstance().startPTT(deviceId);
	}

	public int stopPTT(String deviceId)
	{
		VCLog.debug("P2P", "stopPTT: deviceId->" + deviceId);
		return IVDevices.getInstance().stopPTT(deviceId);
	}

	public void rebootDevice(String deviceId)
	{
		IVDevices.getInstance().rebootDevice(deviceId);
	}

	public void sendAudioData(String deviceId, byte[] data)
	{
		IVDevices.getInstance().sendAudioData(deviceId, data);
	}

	public boolean canSendAudioData(String deviceId)
	{
		return IVDevices.getInstance().canSendAudioData(deviceId);
	}

	public int startPlaybackStreaming(String deviceId, String hash, String streamingUrl)
	{
		return IVDevices.getInstance().startPlaybackStreaming(deviceId, hash, streamingUrl);
	}

	public String getP2PPlaybackUrl(String deviceId)
	{
		return IVDevices.getInstance().getP2PPlaybackUrl(deviceId);
	}

	public void enableRtspLog(String deviceId, boolean enable)
	{
		IVDevices.getInstance().enableRtspLog(deviceId, enable);
	}

	public void manualRecord(String deviceId, boolean startStop)
	{
		IVDevices.getInstance().manualRecord(deviceId, startStop);
	}

	public int editGatewayCamera(String gatewayId, String cameraId,
			String existingPassword, String newPassword)
	{
		return IVDevices.getInstance().editGatewayCamera(gatewayId, cameraId,
				existingPassword, newPassword);
	}

	public void sendCustomControlRequest(String cameraId, String customPostData)
	{
		IVDevices.getInstance().sendCustomControlRequest(cameraId, customPostData);
	}

	public void ptz(String cameraId, String ptzCommand)
	{
		IVDevices.getInstance().ptz(cameraId, ptzCommand);
	}
}
