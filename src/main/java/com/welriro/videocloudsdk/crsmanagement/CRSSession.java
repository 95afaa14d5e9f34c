/*
 * Wraps one camera's P2P playback link. prepare builds an IVP2PSession from the shared server,
 * customer and session singletons and creates the IVP2P only once. After that, the playback URL,
 * start and stop calls are forwarded to it. IVP2P reports back through handleMessage, which turns
 * stream status callbacks into notifier events. prepare must run before the forwarding methods,
 * because they use _p2p without a null check.
 */
package com.welriro.videocloudsdk.crsmanagement;

import android.os.Message;
import android.text.TextUtils;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivp2p.IVP2PSession;
import com.welriro.ivp2p.P2PMessageHandler;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

public class CRSSession implements P2PMessageHandler {
	/**
	 * Camera serial. It is used in the DMS path and as the session's camera serial.
	 */
	private String _cameraId = null;
	/**
	 * Created lazily by prepare and then kept for the life of this object; it is null until then.
	 */
	private IVP2P _p2p = null;
	public EventNotifier notifer=NotifierFactory.getInstance().getNotifier(5);
	
	public CRSSession(String cameraId){
		_cameraId = cameraId;
	}

	// P2P event handling
	private void onPlaybackStreamFailed() {
		VCLog.debug("P2P", "CRSSession: onPlaybackStreamFailed");
		notifer.eventNotify(
				486,
				null);
	}

	private void onPlaybackStreamStarted() {
		VCLog.debug("P2P", "CRSSession: onPlaybackStreamStarted");
		notifer.eventNotify(
				484,
				null);
	}
	
	private void onPlaybackStreamStopped(){
		VCLog.debug("P2P", "CRSSession: onPlaybackStreamStopped");
		notifer.eventNotify(485, null);
	}

	public String getP2PPlaybackUrl(){
		VCLog.debug("GENERAL", "CRSSession: getP2PPlaybackUrl");
		// Throws NullPointerException if prepare has not run yet.
		String url=_p2p.getPlaybackUrl();
		VCLog.debug("GENERAL","CRSSession: startPlaybackStreaming: url->"+url);	
		return url;
	}

	@Override
	public void handleMessage(Message msg) {
		VCLog.debug("P2P", "CRSSession: handleMessage: msg->"+msg.what);
		// 0: P2P status callback
		if (msg.what == 0)
		{
			// Status callbacks carry the event and status ints in the message bundle, and a
			// missing key reads as 0. Messages with any other what value, and events other than 6,
			// are ignored.
			int event = msg.getData().getInt("event");
			int p2p_status = msg.getData().getInt("status");
			VCLog.debug("P2P", "CRSSession: handleMessage: P2P_STATUS_CALLBACK: event->"+event+" status->"+p2p_status);

			// 6: stream event
			if (event == 6) 
			{
				// Within the stream event, status 0 means started and -65521 is logged as a stop.
				// Any other value, such as -1, counts as a failure.
				if (p2p_status == 0) 
				{
					VCLog.debug("P2P", "CRSSession: handleMessage: EVENT_STREAM -- P2P_SUCCESS");
					onPlaybackStreamStarted();
					
				}   
				else if(p2p_status== -65521)
				{
					VCLog.debug("P2P", "CRSSession: handleMessage: EVENT_STREAM -- P2P_STOP_CALLED");
					onPlaybackStreamStopped();
				}
				else  
				{
					VCLog.debug("P2P", "CRSSession: handleMessage: EVENT_STREAM -- got stream  failed");
					onPlaybackStreamFailed();

				}
			}

		}

	}
	
	public int prepare() {
		// Builds the session only on the first call. Later calls reuse the existing IVP2P and just
		// return 0.
		if (_p2p == null) {
			IVP2P.enableLogging(
					IVLoggerLock.getInstance().isLogsEnabled());		
			IVServerSettings serverSettings = IVServerSettings
					.getInstance();
			String p2pUsername = serverSettings.getP2pUsername();
			// An empty or null username or password falls back to a fixed literal.
			if (TextUtils.isEmpty(p2pUsername)) {
				p2pUsername = "P2P_USERNAME";
			}
			String p2pPassword = serverSettings
					.getP2pPassword();
			if (TextUtils.isEmpty(p2pPassword)) {
				p2pPassword = "P2P_PASSWORD";
			}
		
			String customerId = IVCustomer
					.getInstance().getCustomerId();
			IVP2PSession _session = new IVP2PSession();
			_session.setLogdir(P2PManagementFacade.getInstance().getLogsDirectory());
			// The DMS path is appended directly to the websocket base. For customer C1 and camera
			// CAM9 the URL ends in dms/customer/C1/device/CAM9/client, so the base needs its own
			// trailing slash.
			_session.setDmsURL(serverSettings.getWebsocketUrl() 
					+ "dms/customer/" + customerId + "/device/" + _cameraId + "/client");
			_session.setCustID(customerId);
			_session.setCamSerial(_cameraId);
			IVSessionData sessionData = IVSessionData.getInstance();
			// External sessions identify the phone by their local id; otherwise the device MAC id
			// is used.
			if(sessionData.isExternalSession()) {
				_session.setMobileID(sessionData.getLocalId());
			}else {
				_session.setMobileID(DeviceUtils.getDeviceMacId());
			}
			_session.setP2pIp(serverSettings.getP2pUrl());
			_session.setP2pPort(serverSettings.getP2pPort());
			_session.setP2pUserName(p2pUsername);
			_session.setP2pPassword(p2pPassword);
			_session.setSessionSecret(sessionData.getSessionSecret());
			_session.setSessionKey(sessionData.getSessionKey());
			_session.setPartnerId(serverSettings.getPartnerId());
			_session.setApiKey(serverSettings.getApiKey());
			_session.setCertFilePath(P2PManagementFacade.getInstance().getCertificatesDirectory());
			_session.setProxyServerAddress("proxy.streamhost.example");
			_session.setProxyServerPort(443);
			_session.enableFeature(2);
			_session.enableFeature(1);
			// Passing this registers handleMessage as the receiver of IVP2P's status callbacks.
			_p2p = new IVP2P(this, _session);
		}
		if(_p2p != null) {
			return 0;	
		}else {
			return -1;
		}		
			
	}
	
	public int startPlaybackStreaming(String playbackId, String playbackIp) {
		VCLog.debug("GENERAL"," startPlaybackStreaming playbackId->"+playbackId+" playbackIp->"+playbackIp);		
		// Returns IVP2P's result code unchanged.
		int ret = _p2p.startPlaybackStreaming(playbackId, playbackIp);
		VCLog.debug("GENERAL","CRSSession: startPlaybackStreaming: ret->"+ret);
		return ret;	
	}
	
	public int stopPlaybackStreaming() {		
		VCLog.debug("GENERAL"," stopPlaybackStreaming");		
		int ret = _p2p.stopPlaybackStreaming();
		VCLog.debug("GENERAL","CRSSession: stopPlaybackStreaming: ret->"+ret);
		return ret;
	}
}
