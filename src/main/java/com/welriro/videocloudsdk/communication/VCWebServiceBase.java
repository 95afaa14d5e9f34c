/*
 * Shared base for web service calls: subclasses build the request in formRequest and handle
 * outcomes in parseResponse and notifyError, while this class does the sending. send checks a
 * static list of in-flight URLs, may wait for a session restart in progress, and starts a
 * ConnectWebService task on the thread pool. That task calls formRequest again, adds any external
 * headers, runs the request through HTTPCommunication and routes the result by status code. A 403
 * starts a session restart and waits for it; eventNotify later clears the static restart flag and
 * wakes the waiting thread, after which the request is sent again.
 */
package com.welriro.videocloudsdk.communication;

import android.os.AsyncTask;

import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;
import com.welriro.videocloudsdk.utilities.NetworkUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *  Base class for performing any webservice related tasks
 *  
 */
public abstract class VCWebServiceBase implements IEventListener {

	private ConnectWebService _connect = null;
	/**
	 * Static, so a restart started by any instance makes the send of every other instance wait
	 * until the restart event arrives, except for reload and session URLs.
	 */
	private static boolean _restartingSession = false;
	/**
	 * Holds the URLs of requests in flight, shared by all instances. Each launch adds one entry
	 * and the task removes it, so a second identical URL is not sent until the first finishes.
	 */
	private static Vector<String> _currentlyExecutingWebServices = new Vector<String>();
	private ArrayList<NameValuePair> _externalHeaders;
	public int count = 0;
	private boolean _useExternalHeaders;

	/**
	 * @param httpRequest
	 *            , request received from formRequest method
	 * @return actual request to be sent
	 */
	public HttpUriRequest addHeaders(HttpUriRequest httpRequest) {
		// The date string is computed once and used both as a header and as the suffix of every
		// hashed value below, so the server can recompute the hashes from the date header.
		String date = DateTimeUtils.getFormattedDateForWebservices();
		httpRequest.addHeader("date", date);
		IVSessionData sessionData = IVSessionData.getInstance();
		String sessionKey = sessionData.getSessionKey();
		httpRequest.addHeader("sessionKey", sessionKey);
		String localId;
		if(sessionData.isExternalSession()){
			localId = sessionData.getLocalId();
		}
		else{
			localId = DeviceUtils.getDeviceMacId();
		}
		// The local id, partner id and session secret are sent only as SHA hashes of the value
		// followed by the date, while the session key is sent as is. For example, partner id 42
		// with date D is hashed from the text "42" followed by D. The local id comes from the
		// session for external sessions and from the device MAC id otherwise.
		String localIdHeader = EncryptionUtils.getDataShaHashed(localId + date);
		httpRequest.addHeader("localId",
				localIdHeader);
		int partnerId = IVServerSettings.getInstance().getPartnerId();
		String partnerIdHeader = EncryptionUtils.getDataShaHashed(partnerId
				+ date);
		httpRequest.addHeader("partnerId",
				partnerIdHeader);
		String sessionSecret = sessionData.getSessionSecret();
		String sessionSecretHeader = EncryptionUtils
				.getDataShaHashed(sessionSecret + date);
		httpRequest.addHeader("sessionSecret",
				sessionSecretHeader);
		httpRequest.setHeader("Accept", "*/*");
		
		// Only POST and PUT carry a body, so only they get the XML Content-Type.
		if (httpRequest instanceof HttpPost || httpRequest instanceof HttpPut) {
			httpRequest.setHeader("Content-Type", "application/xml");
		}
		return httpRequest;
	}

	@Override
	public int eventNotify(int eventId, Object object) {
		VCLog.info("CONTROLLER", "VCWebServiceBase: eventNotify: eventType->" + eventId);
		// Event ids other than 114 and 113 are ignored and return 3.
		int returnValue = 3;
		switch (eventId) {
		case 114:
			// session restarted, wake up the waiting request
			_restartingSession = false;
			_unregisterSessionListener();
			// The flag is cleared before notify, so a thread that wakes, or one that reaches its
			// guard later, does not wait again. notify wakes one thread blocked on this instance,
			// which is where send and doInBackground wait.
			synchronized (this) {
				try {
					this.notify();
				} catch (Exception ex) {
					VCLog.info("CONTROLLER", "VCWebServiceBase: eventNotify: RESTART_SESSION_SUCCESS: Exception->" + ex.getMessage());
					VCLog.error("GENERAL", "Exception->" + ex.getMessage());
				}
			}
			break;
		case 113:
			// session restart failed, the P2P session has to be restarted
			_restartingSession = false;
			_unregisterSessionListener();
			// The waiting request still resumes after a failed restart and goes on to its
			// session-key check.
			DeviceManagementFacade.getInstance().notifyP2PSessionRestartRequiredEvent();
			synchronized (this) {
				try {
					this.notify();
				} catch (Exception ex) {
					VCLog.info("CONTROLLER", "VCWebServiceBase: eventNotify: RESTART_SESSION_SUCCESS: Exception->" + ex.getMessage());
					VCLog.error("GENERAL", "Exception->" + ex.getMessage());
				}
			}
			returnValue = 2;
			break;
		}
		return returnValue;
	}

	private void _registerSessionListener() {
		// Registers this instance with notifier 1 so that eventNotify receives the restart
		// outcome. Either outcome unregisters it again.
		NotifierFactory.getInstance().getNotifier(1)
				.registerListener(this, 1000);
	}

	private void _unregisterSessionListener() {
		NotifierFactory.getInstance().getNotifier(1)
				.unRegisterListener(this);
	}

	/**
	 * @return webservice executed successfully without error
	 */
	public int send() {
		try {
			HttpUriRequest request = formRequest();
			if(request != null){
				String url = request.getURI().toASCIIString();
				VCLog.info("WEBSERVICES", "VCWebserviceBase: send: url->" + url);
				boolean canExecuteWithoutLogin = canExecuteWithoutLogin();
				boolean canExecuteMultiple = canExecuteMultiple();
				// If the URL is already in flight, nothing is launched, yet 0 is still returned.
				// canExecuteWithoutLogin or canExecuteMultiple lets a duplicate through, and each
				// launch adds its own entry.
				if (!_currentlyExecutingWebServices.contains(url) || canExecuteWithoutLogin || canExecuteMultiple) {
					_currentlyExecutingWebServices.add(url);
					VCLog.info("WEBSERVICES", "VCWebServiceBase: send: this->" + this.getClass().getSimpleName() + " _restartingSession->" + _restartingSession);
					if(!canExecuteWithoutLogin){
						// URLs containing "reload" or "session" (a case-sensitive check here) skip
						// the wait, so the restart requests themselves are not held up by the
						// restart in progress.
						if (_restartingSession && !url.contains("reload") && !url.contains("session")) {
							_registerSessionListener();
							synchronized (VCWebServiceBase.this) {
								try {
									// The flag is read again under the monitor so that a thread
									// does not wait when the restart already finished after the
									// first check.
									if (_restartingSession) VCWebServiceBase.this.wait();
								} catch (InterruptedException ex) {
									VCLog.error("GENERAL", "Exception->" + ex.getMessage());
								}
							}
						}
						IVSessionData sessionData = IVSessionData.getInstance();
						// The entry added above is removed before returning -6; otherwise the URL
						// would stay blocked.
						if (sessionData.getSessionKey() == null) {
							// no session yet, the request is not sent
							_currentlyExecutingWebServices.remove(url);
							return -6;
						}
					}
					// execute http request
					_connect = new ConnectWebService();
					// send returns 0 before the request completes, and several tasks can run in
					// parallel on the shared pool.
					_connect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				}
				return 0;
			}
			else{
				VCLog.error("WEBSERVICES", "VCWebServiceBase: send: invalid request");
				// formRequest returned null, so nothing is queued and -6 is returned; any
				// throwable during send gives -1 instead.
				return -6;
			}
		} catch (Throwable ex) {
			VCLog.error("WEBSERVICES", "VCWebServiceBase: send: Exception->" + ex.getMessage());
			return -1;
		}
	}

	/**
	 * @param externalHeaders
	 *            , headers added to every request sent by this webservice
	 */
	public void addHeaders(ArrayList<NameValuePair> externalHeaders) {
		// A null or empty list is ignored and any earlier list stays in use. A non-empty list is
		// kept by reference and added to each later request of this instance.
		if(externalHeaders!=null && externalHeaders.size()>0) {
			_externalHeaders = externalHeaders;
			_useExternalHeaders = true;
		}
	}

	/**
	 * @return flag indicating whether longer time out is requested
	 */
	public boolean setLongerTimeout() {
		// These defaults mean the 10-second client with three attempts, session-gated sending and
		// one request per URL at a time; subclasses override them.
		return false;
	}

	/**
	 * @return flag indicating whether can execute without login
	 */
	public boolean canExecuteWithoutLogin() {
		return false;
	}
	
	/**
	 * @return flag indicating whether or not multiple requests of same type are allowed
	 */
	public boolean canExecuteMultiple(){
		return false;
	}
	

	/**
	 * Parses the respond received
	 * 
	 * @param respond
	 *            for parsing
	 * @param pastStatusCode
	 *            status code determined during sending webservice
	 */
	public abstract void parseResponse(HttpResponse respond, int pastStatusCode);

	/**
	 * form appropriate http request
	 * 
	 * @return the actual http request
	 */
	public abstract HttpUriRequest formRequest();

	/**
	 * notify error during webservice execution
	 * 
	 * @param errorCode
	 *            error code to be notified
	 * @param errorMsg
	 *            error message to be notified
	 */
	public abstract void notifyError(int errorCode, String errorMsg);


	public String getErrorMessageFromResponse(String response) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// refuse DOCTYPE declarations so no external entities are resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not know this feature
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			
			Document doc = db.parse(is);
			NodeList nl = doc.getElementsByTagName("message");
			// Only the first message element is used. For example, "<error><message>Bad
			// id</message></error>" gives "Bad id". With no such element, or on a parse error, the
			// method returns null, and that null is what notifyError then receives.
			if(nl.getLength() > 0){
				Node node = nl.item(0);
				String errorMessage = node.getTextContent();
				return errorMessage;
			}
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "VCWebServiceBase:getErrorMessageFor500ErrorCode:Exception-> " + e.getMessage());
		}
		return null;
	}

	/**
	 * Class ConnectWebService will handle the complete client server
	 * communication
	 */
	public class ConnectWebService extends AsyncTask<Void, Integer, Integer> {
		// Sends the request and hands the result to parseResponse
		@Override
		public Integer doInBackground(Void... params) {
			int response = -1;
			// formRequest runs a second time here, so it must produce the same URL as in send for
			// the in-flight entry to be removed.
			final HttpUriRequest httpRequest = formRequest();
			// Without a network, parseResponse gets null with -1 and no request is made.
			if (NetworkUtils.isNetworkAvailable()) {
				try {
					if(_useExternalHeaders){
						for(NameValuePair externalHeader : _externalHeaders) {
							httpRequest.addHeader(externalHeader.getName(), externalHeader.getValue());
						}
					}
					// The longer-timeout client makes a single attempt of up to 30 seconds; the
					// other makes up to 3 attempts of 10 seconds.
					boolean setLongerTimeout = setLongerTimeout();
					HttpResponse httpResponse;
					if (setLongerTimeout) {
						HTTPCommunication httpCommunication = new HTTPCommunication(setLongerTimeout);
						httpResponse = httpCommunication.performOperation(httpRequest);
					} else {
						HTTPCommunication httpCommunication = new HTTPCommunication();
						httpResponse = httpCommunication.performOperation(httpRequest);
					}
					if(httpResponse != null){
						VCLog.info("WEBSERVICES", "VCWebserviceBase: ConnectWebService: response->" + httpResponse.getStatusLine().getStatusCode()
								+ " " + httpResponse.getStatusLine().getReasonPhrase());
					}
					VCLog.info("WEBSERVICES", "VCWebServiceBase: after performOperation: this->" + VCWebServiceBase.this.getClass().getSimpleName() + " response->" + httpResponse);
					
					_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());
					String url = httpRequest.getURI().toASCIIString();
					// This branch takes every status except a 403 on a non-reload URL. For
					// example, 200 on /data goes to parseResponse with 101, 500 on /data goes to
					// notifyError, 403 on /reload gives -2, and 403 on /data falls through to the
					// session handling below.
					if (httpResponse == null || url.toLowerCase().contains("reload") || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_FORBIDDEN) {

						// A 403 from the reload call ends any restart state and is reported to
						// parseResponse as -2.
						if(url.toLowerCase().contains("reload") && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
							_restartingSession = false;
							_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());
							parseResponse(null, -2);
							response = -2;
						}
						else if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR){
							VCLog.info("WEBSERVICES", "VCWebServiceBase: after performOperation: Internal server error occured");
							_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());

							// The 500 body is read to find the error message, and the task result
							// stays -1.
							String responseString = EntityUtils.toString(httpResponse.getEntity());
							String errorMessage = getErrorMessageFromResponse(responseString);
							notifyError(500, errorMessage);
						}
						else{
							VCLog.info("WEBSERVICES", "VCWebServiceBase: after performOperation: Correct response received this->" + VCWebServiceBase.this.getClass().getSimpleName());
							_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());
							parseResponse(httpResponse, 101);
							response = 101;
						}
					} else if(IVSessionData.getInstance().isExternalSession()) {
						VCLog.info("WEBSERVICES", "VCWebServiceBase: after performOperation: User session lost");
						notifyError(-3,"User Session Lost");
						_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());
						response = -3;
					} else{

						VCLog.error("WEBSERVICES", "VCWebServiceBase: ConnectWebService: doInBackground: HttpStatus.SC_FORBIDDEN restarting session");
						// Only the first 403 starts a restart: it registers for the outcome, waits
						// until eventNotify clears the flag, then calls send again, which forms a
						// fresh request and a new task. A 403 that arrives while a restart is
						// already running returns -3, and this request is not sent again.
						if (!_restartingSession) {
							_restartingSession = true;
							_registerSessionListener();
							SessionManagementFacade.getInstance().restartSession();
							try {
								// wait until the session restart is reported,
								// then send the request again
								synchronized (VCWebServiceBase.this) {
									if (_restartingSession) VCWebServiceBase.this.wait();
								}
							} catch (Exception e) {
								VCLog.error("WEBSERVICES", "VCWebServiceBase: ConnectWebService: doInBackground: Exception->" + e.getMessage());
							}
							send();
							response = -3;
						}
						else{
							// it means that session restart is in progress
							response = -3;
						}
					}
				} catch (SSLException sslException) {
					// The whole in-flight list is cleared, so every URL can be sent again after a
					// TLS failure, and parseResponse gets -5.
					_restartingSession = false;
					_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());
					_currentlyExecutingWebServices.clear();
					VCLog.error("WEBSERVICES", "VCWebServiceBase: ConnectWebService: doInBackground: SSLException->" + sslException.getMessage());
					parseResponse(null, -5);
					response = -5;
				} catch (Exception e) {
					// Any other failure, including one rethrown by performOperation after its last
					// attempt, resets the restart flag and reports -2.
					_restartingSession = false;
					_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());
					VCLog.error("WEBSERVICES", "VCWebServiceBase: ConnectWebService: doInBackground: Exception1->" + e.getMessage());
					parseResponse(null, -2);
					response = -2;
				}
			} else {
				_currentlyExecutingWebServices.remove(httpRequest.getURI().toASCIIString());
				parseResponse(null, -1);
				response = -1;
			}
			return response;
		}
	}

}
