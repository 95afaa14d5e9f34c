/*
 * Represents one camera by its device id and the P2PSession created for it, and turns app calls
 * into calls on that session. Streaming, push-to-talk, proxy and logging calls are passed straight
 * to the session. Device commands are wrapped in one XML envelope: a message with a millisecond
 * timestamp as messageId, the handset MAC from DeviceUtils as clientId, a CMD_ constant in meta
 * and the command text in a CDATA body, sent through sendControlRequest. startSession initialises
 * the session only when needed and then prepares it. Besides the session, the only state kept is a
 * recording flag that manualRecord sets.
 */
package com.welriro.videocloudsdk.datamodels;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PSession;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

/******************************************************************************************************
 * Description: This class is the model for a camera and its P2P session.
 ******************************************************************************************************/
public class IVDevice {

    /**
     * Flag to store status of the recording.
     */
    private boolean _isRecroding;
    /**
     * Object for P2PSession
     */
    private P2PSession p2pSession;
    /**
     * Identity used by IVDevices.getDeviceById, which compares ids with equals, so it must stay
     * non-null once the device is stored in that list.
     */
    private String _deviceId;
    /**
     * The CMD_ strings are placed in the meta element of each control request and pick the command
     * type on the camera side.
     */
    public static final String CMD_UPGRADE = "upgrade";
    public static final String CMD_RECORD = "record";
    public static final String CMD_REBOOT = "reboot";

    public static final String CMD_FORMAT_SD_CARD = "sdcard";
    public static final String CMD_ADD_GW_CAM = "ADD_CAMERA";
    public static final String CMD_EDIT_GW_CAM = "EDIT_CAMERA";
    public static final String CMD_CHANGE_NETWORK_SETTING = "wifiSetup";
    public static final String CMD_CHK_SD_CARD_PRESENT = "sdcardpresent";
    public static final String CMD_GET_FORMAT_SD_CARD_STATUS = "sdcardEraseStatus";
    public static final String CMD_GET_UPGRADE_STATUS = "getUpgStatus";
    public static final String CMD_ADD_GW_CAM_STATUS = "ADD_CAMERA_STATUS";
    public static final String CMD_EDIT_GW_CAM_STATUS = "EDIT_CAMERA_STATUS";
    public static final String CMD_GET_SD_CARD_STORAGE_STATUS = "sdcardStorageStatus";
    public static final String CMD_GET_TEMPERATURE = "temperature";
    public static final String CMD_GET_HUMIDITY = "humidity";
    /**
     * The doubled backslashes put literal backslash-r and backslash-n text into the meta value,
     * not carriage return and line feed characters.
     */
    public static final String CMD_PTZ = "ptz\\r\\n";

    /**
     * A new session is built from the id on every construction, so replacing a device object also
     * replaces its session.
     */
    public IVDevice(String deviceId) {
        _deviceId = deviceId;
        p2pSession = new P2PSession(_deviceId);
    }


    /**
     * Function: setDeviceId()
     * Description: To store cameraId of camera in IVDevice object
     ******************************************************************************************************/
    public void setDeviceId(String deviceId) {
        // Only the stored id changes. p2pSession keeps whatever it was built with in the
        // constructor.
        _deviceId = deviceId;
    }

    /**
     * Function: getDeviceId()
     * Description: To get cameraId of camera from the current IVDevice object
     ******************************************************************************************************/
    public String getDeviceId() {
        return _deviceId;
    }

    /**
     * Passing null is accepted. The null-guarded methods below then fall back to -1, 6, 0, null or
     * doing nothing.
     */
    public void setP2PSession(P2PSession p2pSession) {
        this.p2pSession = p2pSession;
    }

    /**
     * Function: getP2pSession()
     * Description: To get a P2PSession object of camera from the current IVDevice object
     ******************************************************************************************************/
    public P2PSession getP2pSession() {
        return p2pSession;
    }

    /**
     * Get the status of recording for video
     *
     * @return
     */
    public boolean isRecording() {
        // Mirrors the last value given to manualRecord, not a state confirmed by the camera. It
        // starts false.
        return _isRecroding;
    }

    /**
     * start P2P Session
     *
     * @return
     */
    public int startSession() {
        // init runs only when initialised() reports false, so repeated calls do not reinitialise a
        // live session.
        boolean b = p2pSession.initialised();
        VCLog.debug("P2P", "IVDevice: startSession");
        if (!b) {
            p2pSession.init();
        }
        VCLog.debug("P2P", "IVDevice: startSession: isPttAndProxySet->" + p2pSession.isPttAndProxySet());
        // prepare runs on every call, including for an already initialised session, and its code
        // is the method's result.
        int ret = p2pSession.prepare();
        VCLog.debug("P2P", "IVDevice: startSession: after p2pSession.prepare( ) ret->" + ret);
        return ret;
    }

    /**
     * Stop P2P session
     */
    public void stopSession() {
        // disconnect keeps the session object for later reuse. closeSession calls close instead.
        VCLog.debug("GENERAL", "IVDevice: stopSession: _deviceId->" + _deviceId);
        if (p2pSession != null)
            p2pSession.disconnect();
    }

    /**
     * IVDevices.closeSession calls this and then drops the device from its list, so after that a
     * new startSession builds a fresh device and session.
     */
    public void closeSession() {
        VCLog.debug("GENERAL", "IVDevice: closeSession: _deviceId->" + _deviceId);
        if (p2pSession != null)
            p2pSession.close();
    }

    /**
     * @param userName
     * @param password
     * @param url
     * @return
     */
    public int startProxyStreaming(String userName, String password, String url) {
        // -1 signals that no session exists. Otherwise the session's own return code is passed
        // through unchanged.
        if (p2pSession != null)
            return p2pSession.startProxyStreaming(userName, password, url);
        else
            return -1;
    }

    /**
     * @param userName
     * @param password
     * @param url
     * @return
     */
    public int startPlaybackStreaming(String userName, String password, String url) {
        if (p2pSession != null)
            return p2pSession.startPlaybackStreaming(userName, password, url);
        else
            return -1;
    }

    /**
     * Stop P2P streaming
     */
    public int stopStreaming() {
        // Same -1 convention as the start methods when p2pSession is null.
        if (p2pSession != null)
            return p2pSession.stopStreaming();
        else
            return -1;
    }

    /**
     * Function to start Push To Talk. Only started while the stream status is 2.
     */
    public int startPTT() {
        // Talk is only attempted while the session reports stream status 2. For any other status
        // -1 is returned and the session is not touched.
        if (p2pSession.getP2PStreamStatusForCamID() == 2)
            return p2pSession.startPTT();
        else
            return -1;
    }

    /**
     * Send audio data.
     *
     * @param audioData Byte array containing audio data.
     */
    public void sendAudioData(byte[] audioData) {
        if (p2pSession != null)
            p2pSession.sendAudio(audioData);
    }

    /**
     * Result comes straight from the session, with no null fallback here.
     */
    public boolean canSendAudioData() {
        return p2pSession.canSendAudioData();
    }

    public int stopPTT() {
        return p2pSession.stopPTT();
    }

    public void enableRtspLog(boolean enable) {
        if (p2pSession != null)
            p2pSession.enableLogging(enable);
    }

    public void enablePtt(boolean enablePtt) {
        p2pSession.enablePtt(enablePtt);
    }

    public boolean isPttEnabled() {
        return p2pSession.isPttEnabled();
    }

    public void enableProxy(boolean enable) {
        p2pSession.enableProxy(enable);
    }

    /**
     * The three strings are forwarded in the same order to the session.
     */
    public void setProxySessionParams(String proxyAddress, String proxyPort, String clientId)
    {
        p2pSession.setProxySessionParams(proxyAddress, proxyPort, clientId);
    }

    public boolean isProxyEnabled() {
        return p2pSession.isProxyEnabled();
    }

    /**
     * Function to manually start/stop video recording.
     *
     * @param shouldRecord  Boolean specifying whether to start or stop recording.
     */
    public void manualRecord(boolean shouldRecord) {
        // The flag is set before the request is built, and even when no session exists, so
        // isRecording reflects the request rather than its delivery.
        this._isRecroding = shouldRecord;
        // For example, manualRecord(true) sends body START_RECORD with meta record, and false
        // sends STOP_RECORD.
        String cmdTxt = shouldRecord ? "START_RECORD" : "STOP_RECORD";
        // Example envelope at time 1000: request, messages, message with messageId 1000, the MAC
        // as clientId, meta CDATA record, body CDATA START_RECORD. Two requests built in the same
        // millisecond carry the same messageId.
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_RECORD + "]]></meta>" +
                "<body><![CDATA[" + cmdTxt + "]]></body></message>" +
                "</messages></request>";
        if (p2pSession != null)
            p2pSession.sendControlRequest(_controlXml);

    }

    /**
     * Function to reboot the device of the camera.
     */
    public void rebootDevice() {
        // Meta and body both carry the reboot constant, so the body adds no parameters.
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_REBOOT + "]]></meta>" +
                "<body><![CDATA[" + this.CMD_REBOOT + "]]></body></message></messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    /**
     * cmdTxt goes into the body verbatim, so the caller chooses the motion command format.
     */
    public void ptz(String cmdTxt) {
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_PTZ + "]]></meta>" +
                "<body><![CDATA[" + cmdTxt + "]]></body></message>" +
                "</messages></request>";
        // The whole XML is logged before sending, including the MAC used as clientId.
        VCLog.debug("GENERAL", "IVDevice: ptzXml->" + _controlXml);
        p2pSession.sendControlRequest(_controlXml);
    }

    /**
     * Function to add a camera to the gateway.
     *
     * @param name The name of the gateway camera.
     * @param url  The url of the gateway camera.
     */
    public void addGatewayCamera(String name, String url) {

        // The data element sits inside the CDATA body. For example, name Porch and url u1 give a
        // body of <data><name>Porch</name><url>u1</url></data>, with no escaping of either value.
        String dataTemplate = "<data><name>" + name + "</name>" +
                "<url>" + url + "</url></data>";
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_ADD_GW_CAM + "]]></meta>" +
                "<body><![CDATA[" + dataTemplate + "]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    /**
     * Function to edit a camera of the gateway.
     *
     * @param gwCamId The id of the gateway camera.
     * @param name    The name of the gateway camera.
     * @param url     The url of the gateway camera.
     */
    public int editGatewayCamera(String gwCamId, String name, String url) {

        // The same layout as addGatewayCamera with a leading camId element, so the camera can tell
        // which existing entry to change.
        String dataTemplate = "<data><camId>" + gwCamId + "</camId><name>" + name + "</name>" +
                "<url>" + url + "</url></data>";
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_EDIT_GW_CAM + "]]></meta>" +
                "<body><![CDATA[" + dataTemplate + "]]></body></message>" +
                "</messages></request>";
        // Unlike most command methods, the session's send result is returned, and IVDevices passes
        // it on to its caller.
        return p2pSession.sendControlRequest(_controlXml);
    }

    /**
     * Change network settings on camera.
     *
     * @param camId         The camera ID of camera.
     * @param ssid          SSID of the network.
     * @param password      Password for the network.
     */
    public void changeNetworkSettings(String camId, String ssid, String password) {
        // Because the left operand is already a String, (char) 10 is appended as a newline
        // character, not as the number 10. For example, ssid home and password pw give the two
        // lines SSID=home and PASS=pw.
        String cmdTxt = "SSID=" + ssid + (char) 10 + "PASS=" + password;
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_CHANGE_NETWORK_SETTING + "]]></meta>" +
                "<body><![CDATA[" + cmdTxt + "]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    /**
     * Function to check if SD Card is present or not.
     */
    public void checkSdCardAvailability() {
        // The body is the fixed word PRESENT. Only the meta value distinguishes this query.
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_CHK_SD_CARD_PRESENT + "]]></meta>" +
                "<body><![CDATA[PRESENT]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    /**
     * Function to update the firmware of the device.
     *
     * @param updateFile The path to the firmware file.
     */
    public void updateFirmware(String updateFile) {
        // The body is the updateFile string as given. Nothing is read from that path here.
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_UPGRADE + "]]></meta>" +
                "<body><![CDATA[" + updateFile + "]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    /**
     * The string is sent as is, with no envelope, messageId or clientId added, so the caller must
     * supply the complete request.
     */
    public void sendCustomControlRequest(String controlRequest) {
        p2pSession.sendControlRequest(controlRequest);
    }

    /**
     * Function to get the streaming status for CamID.
     *
     * @return The streaming status of camera, 6 when there is no session.
     */
    public int getP2PStreamStatusForCamID() {
        // 6 is returned when p2pSession is null. Any other value comes from the session.
        if (p2pSession != null)
            return p2pSession.getP2PStreamStatusForCamID();
        else
            return 6;
    }

    /**
     * Function to get the P2P connection type.
     *
     * @return The connection type of camera, 0 when there is no session.
     */
    public int getP2PConnectionType() {
        // 0 is the fallback when p2pSession is null.
        if (p2pSession != null)
            return p2pSession.getConnectionType();
        else
            return 0;
    }

    public void formatSdCard() {
        // The body is the fixed word ERASE. getFormatSdCardStatus uses the same pattern with
        // getEraseStatus to query progress.
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_FORMAT_SD_CARD + "]]></meta>" +
                "<body><![CDATA[ERASE]]></body></message>" +
                "</messages></request>";
        if (p2pSession != null)
            p2pSession.sendControlRequest(_controlXml);
    }

    public void getFormatSdCardStatus() {

        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_GET_FORMAT_SD_CARD_STATUS + "]]></meta>" +
                "<body><![CDATA[getEraseStatus]]></body></message>" +
                "</messages></request>";
        if (p2pSession != null)
            p2pSession.sendControlRequest(_controlXml);
    }

    public void getSdCardStorageStatus() {

        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_GET_SD_CARD_STORAGE_STATUS + "]]></meta>" +
                "<body><![CDATA[getStorageStatus]]></body></message>" +
                "</messages></request>";
        if (p2pSession != null)
            p2pSession.sendControlRequest(_controlXml);
    }

    public void getFrimwareUpdateStatus() {

        // Meta and body both read getUpgStatus.
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_GET_UPGRADE_STATUS + "]]></meta>" +
                "<body><![CDATA[getUpgStatus]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    public void getAddGatewayCameraStatus(String name) {

        // Only the name is sent, wrapped in a data element inside the CDATA body.
        String dataTemplate = "<data><name>" + name + "</name></data>";
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_ADD_GW_CAM_STATUS + "]]></meta>" +
                "<body><![CDATA[" + dataTemplate + "]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    public void getTemperature() {
        // GET_TEMP is paired with meta temperature. getHumidity follows the same pattern with
        // GET_HUMIDITY.
        String cmdTxt = "GET_TEMP";
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_GET_TEMPERATURE + "]]></meta>" +
                "<body><![CDATA[" + cmdTxt + "]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    public void getHumidity() {
        String cmdTxt = "GET_HUMIDITY";
        String _controlXml = "<request><messages>" +
                "<message>" +
                "<messageId>" + String.valueOf(System.currentTimeMillis()) + "</messageId>" +
                "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" +
                "<meta><![CDATA[" + this.CMD_GET_HUMIDITY + "]]></meta>" +
                "<body><![CDATA[" + cmdTxt + "]]></body></message>" +
                "</messages></request>";
        p2pSession.sendControlRequest(_controlXml);
    }

    public boolean isWebSocketConnected() {
        return p2pSession.isWebSocketConnected();
    }

    public String getP2PUrl() {
        // null here means no session exists, which callers cannot tell apart from a session that
        // returns null.
        if (p2pSession != null)
            return p2pSession.getUrl();
        else
            return null;
    }

    public String getP2PPlaybackUrl() {
        // Same null fallback as getP2PUrl.
        if (p2pSession != null)
            return p2pSession.getP2PPlaybackUrl();
        else
            return null;
    }
}
