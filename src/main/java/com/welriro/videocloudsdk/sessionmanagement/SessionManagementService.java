/*
 * Single entry point for session requests: each public request method creates one web-service
 * object and sends it, and those objects call back the handle methods. The handle methods post
 * numbered events on notifier 1, with either null or a Vector holding an error code and a message.
 * Once restartSession has registered it, the service listens on that notifier, and eventNotify
 * reacts to start and reload results. A success resets a shared retry counter, a failure retries
 * up to MAX_RETRIES, and running out of retries forwards an event on notifier 6.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;

class SessionManagementService implements IEventListener{
	private static SessionManagementService _instance = null;
	/**
	 * Same notifier (type 1) that _registerSessionListener subscribes this service to, so events
	 * posted here can come back to eventNotify.
	 */
	private static EventNotifier _notifier = NotifierFactory.getInstance()
							.getNotifier(1);
	/**
	 * Counts consecutive start or reload failures. Both failure cases share it, and both success
	 * cases reset it to 0.
	 */
	private int _retries;
	private final int MAX_RETRIES = 3;
	
	private SessionManagementService(){
		
	}
	
	@Override
	public int eventNotify(int eventType, Object obj) {
		VCLog.info("CONTROLLER",
				"SessionManagementService: eventNotify: eventType->"
						+ eventType);
		int retVal = 2;
		switch (eventType) {
		case 103:
			_retries = 0;
			DeviceManagementFacade.getInstance().notifyP2PSessionRestartRequiredEvent();
			retVal = 2;
			break;
			
		case 104:
			// With MAX_RETRIES at 3, the first and second failures (counter 1 and 2) resend the
			// start request. The third failure (counter 3) stops retrying and posts 111 on
			// notifier 6.
			_retries++;
			if(_retries < MAX_RETRIES) {
				startSession();
			}
			else {
				NotifierFactory.getInstance().getNotifier(6)
						.eventNotify(111, null);
			}
			retVal = 3;
			break;
			
		case 114:
			// Counts the same way as 104: reload is retried while the counter is below 3. On the
			// third failure the session data singleton is cleared before 114 is forwarded on
			// notifier 6.
			_retries++;
			if(_retries < MAX_RETRIES) {
				reloadSession();
				retVal = 1;
			}
			else {
				//refresh token failed
				IVSessionData.clearInstance();
				NotifierFactory.getInstance().getNotifier(6)
						.eventNotify(114, null);
				retVal = 2;
			}
			break;
			
		case 113:
			// A reload success resets the counter, posts 111 on notifier 6 and asks device
			// management to restart the P2P session.
			_retries = 0;
			NotifierFactory.getInstance().getNotifier(6)
					.eventNotify(111, null);
			DeviceManagementFacade.getInstance().notifyP2PSessionRestartRequiredEvent();
			retVal = 3;
			break;
		}
		return retVal;
	}

	/**
	 * Registers this service on the session notifier for event type 1000.
	 */
	private void _registerSessionListener() {
		// Registers _instance, which is already set because this method is reached only through an
		// instance obtained from getInstance.
		NotifierFactory
				.getInstance()
				.getNotifier(1)
				.registerListener(_instance, 1000);
	}

	/*
	 * unregister from the session notifier
	 */
	private void _unregisterSessionListener() {
		NotifierFactory.getInstance().getNotifier(1)
				.unRegisterListener(_instance);
	}
	
	public static SessionManagementService getInstance() {
		if (_instance == null) {
			_instance = new SessionManagementService();
		}
		return _instance;
	}
	
	public void login(String userName, String password){
		Login login = new Login(userName, password);
		login.send();
	}
	
	public void logout(){
		Logout logout = new Logout();
		logout.send();
	}
	
	public void startSession(){
		StartSession startSession = new StartSession();
		startSession.send();
	}
	
	public void stopSession(){
		StopSession stopSession = new StopSession();
		stopSession.send();
	}
	
	public void reloadSession(){
		ReloadSession reloadSession = new ReloadSession();
		reloadSession.send();
	}
	
	public void getServerList(String serverErrorUrl){
		GetServerListing getServerListing = new GetServerListing(serverErrorUrl);
		getServerListing.send();
	}
	
	public void getServerList(String url, ArrayList<NameValuePair> nameValuePairs){
		GetServerListing getServerListing = new GetServerListing(url,
																nameValuePairs);
		getServerListing.send();
	}
	
	public void restartSession(){
		//register the session listener
		_registerSessionListener();
		//call reload session,
		reloadSession();
	}
	
	public void handleLoginSuccess(){
		_notifier.eventNotify(105, null);
	}
	
	public void handleLoginFailure(int errorCode, String secondaryMsg){
		// Failure payloads keep a fixed order: index 0 is the boxed error code, and index 1 is the
		// message, which may be null.
		Vector<Object> serializable = new Vector<Object>();
		serializable.add((int)errorCode);
		serializable.add(secondaryMsg);
		
		_notifier.eventNotify(106, serializable);
	}
	
	public void handleLogoutSuccess() {
		// The customer id is cleared before event 107, so listeners already see no customer.
		IVCustomer.getInstance().setCustomerId(null);
		_notifier.eventNotify(107, null);
	}
	
	public void handleLogoutFailure(int errorCode, String secondaryMsg){
		Vector<Object> serializable = new Vector<Object>();
		serializable.add((int)errorCode);
		serializable.add(secondaryMsg);
		
		_notifier.eventNotify(108, serializable);
	}
	
	public void handleStartSessionSuccess(){
		//start the expiration time from current time
		IVSessionData.getInstance().setLastSessionTimestamp(System.currentTimeMillis());
		_notifier.eventNotify(103, null);
	}
	
	public void handleStartSessionFailure(int errorCode, String secondaryMsg){
		Vector<Object> serializable = new Vector<Object>();
		serializable.add((int)errorCode);
		serializable.add(secondaryMsg);
		
		_notifier.eventNotify(104, serializable);
	}
	
	public void handleStopSessionSuccess(){
		_notifier.eventNotify(109, null);
	}
	
	public void handleStopSessionFailure(int errorCode, String secondaryMsg){
		Vector<Object> serializable = new Vector<Object>();
		serializable.add((int)errorCode);
		serializable.add(secondaryMsg);
		
		_notifier.eventNotify(110, serializable);
	}
	
	public void handleReloadSessionSuccess(){
		_notifier.eventNotify(113, null);
	}
	
	public void handleReloadSessionFailure(int errorCode, String secondaryMsg){
		Vector<Object> serializable = new Vector<Object>();
		serializable.add((int)errorCode);
		serializable.add(secondaryMsg);
		
		_notifier.eventNotify(114, serializable);
	}
	
	public void handleGetServerListSuccess(String xmlResponse){
		_notifier.eventNotify(101, xmlResponse);
	}
	
	public void handleGetServerListFailure(int errorCode, String secondaryMsg){
		Vector<Object> serializable = new Vector<Object>();
		serializable.add((int)errorCode);
		serializable.add(secondaryMsg);
		
		_notifier.eventNotify(102, serializable);
	}
}
