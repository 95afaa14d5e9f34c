/*
 * Wraps one native P2P library object (IVP2P) for a single camera id and turns its callbacks and
 * websocket replies into numbered events. prepare() fills an IVP2PSession from the
 * server-settings, customer and session-data singletons and passes this instance as the message
 * handler, so all library callbacks arrive in handleMessage. Status callbacks update the
 * websocket, stream and audio flags and fire stream events. Websocket text is parsed as XML into a
 * meta type and a body, then routed by type to a handler that maps status words or
 * semicolon-separated progress text to an event on the notifier from factory slot 5.
 * sendControlRequest sends commands and feeds send failures back into that same router. close()
 * destroys the library object, and prepare() can then build a new one.
 */
package com.welriro.videocloudsdk.p2pmanagement;

import android.os.Message;
import android.text.TextUtils;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivp2p.IVP2PSession;
import com.welriro.ivp2p.P2PMessageHandler;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDevices;
import com.welriro.videocloudsdk.datamodels.IVFirmwareUpdateStatus;
import com.welriro.videocloudsdk.datamodels.IVFormatSdCardStatus;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVSdCardStorageStatus;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** 
 * @file    P2PSession.java 
 * @brief   This class provides P2P management library wrapper interface 
 */
public class P2PSession implements P2PMessageHandler {
	
	public static final int STREAM_START = 1;
	public static final int STREAM_FAILED = 2;
	public static final int STOP_PTT = 3;
	public static final int STREAM_START_ON_RECONNECT = 4;
	/**
	 * Status words the device puts in reply bodies. Every handler compares them with
	 * equalsIgnoreCase, so "success" and "SUCCESS" are treated alike.
	 */
	private static final String STATUS_SUCCESS = "SUCCESS";
	private static final String STATUS_FAILED = "FAILED";
	private static final String STATUS_IN_PROGRESS = "In progress";
	private static final String STATUS_INVALID_MESSAGE = "INVALID_MESSAGE";
	private static final String STATUS_NOT_SUPPORTED = "NOT_SUPPORTED";
	/**
	 * Accepted as a not-supported reply only by the PTZ and manual-record handlers; the other
	 * handlers let this phrase fall through to their default branch.
	 */
	private static final String STATUS_NOT_SUPPORTED2 = "feature not supported";
	/**
	 * Most handlers treat a timeout the same as FAILED; the upgrade-status handler is the one
	 * place that gives it its own event (433).
	 */
	private static final String STATUS_RESPONSE_TIMEOUT = "RESPONSE_TIMEOUT";
	/**
	 * Fixed at construction. It goes into every event payload and is also the camera serial inside
	 * the DMS URL built by prepare().
	 */
	private String _cameraId = null;
	/**
	 * Null until prepare() and again after close(). While it is null, the getters return defaults
	 * (state 6, connection type 0, negotiation time 0, url null).
	 */
	private IVP2P _p2p = null;
	/**
	 * Set by init() and cleared by disconnect() and close(). It is only reported through
	 * initialised(); nothing in this class checks it before acting.
	 */
	private boolean _initialised = false;
	/**
	 * These three proxy values are written by setProxySessionParams and startProxyStreaming; only
	 * startProxyStreaming reads them, right after overwriting them.
	 */
	private String _privateStreamUrl;
	private String _proxyIp;
	private String _proxySessionId;
	/**
	 * Starts true, so isWebSocketConnected() reports connected until the first websocket status
	 * callback says otherwise.
	 */
	private boolean _isWebsocketConnected = true;
	/**
	 * Written by the stream callbacks; in this class it is read only for logging in
	 * startProxyStreaming.
	 */
	private boolean _isStreamStarted = false;
	/**
	 * Set by status event 4 and cleared by event 5 and by close(). It is the gate stopPTT checks
	 * before calling the library.
	 */
	private boolean _canSendAudioData;
	/**
	 * Public notifier used by the stream and PTT callbacks; the reply handlers fetch their own
	 * notifier from the factory with the same argument 5.
	 */
	public EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
	/**
	 * Becomes true on the first call to enableProxy or enablePtt and is never cleared in this
	 * class.
	 */
	private boolean _isPttAndProxySet;
	/**
	 * Stored by enablePtt and enableProxy and only read back through their getters; no logic here
	 * branches on them.
	 */
	private boolean _enablePtt;
	private boolean _enableProxy;

	/** 
	 * @fn P2PSession(String cameraId)
	 * @brief This is a constructor for this class
	 * @param cameraId Camera Id
	 */
	public P2PSession(String cameraId)
	{
		// The constructor only records the camera; the library object is not created until
		// prepare().
		_cameraId = cameraId;
		_initialised = false;
	}
	
	/** 
	 * @fn void init()
	 * @brief This method initializes initialization flag
	 */
	public void init() {
		// Only sets the flag; no connection or library work happens here.
		_initialised  = true;
	}
	
	/** 
	 * @fn void handleMessage(Message msg)
	 * @brief This method handles a P2P message
	 * @param msg Message from the P2P library
	 * @see com.welriro.ivp2p.P2PMessageHandler
	 */
	@Override
	public void handleMessage(Message msg) {
		// msg.what 0 carries an int event and status in its bundle, 1 carries websocket text under
		// "wsrecv", and any other value is ignored.
		VCLog.debug("P2P","P2PSession: handleMessage: msg->" + msg.what);
		switch(msg.what)
	    {
	      // P2P status callback
	      case 0:
	    	  
	    	  // Bundle.getInt returns 0 for a missing key, so a message without these keys is read
	    	  // as event 0, status 0 and marks the websocket connected.
	    	  int event = msg.getData().getInt("event");
	    	  int status = msg.getData().getInt("status");
	    	  VCLog.debug("P2P","P2PSession: handleMessage: P2P_STATUS_CALLBACK: cameraId->" + _cameraId + " event->" + event + " status->" + status);
	    	  switch(event) {
	    	  
	    	  // websocket event
	    	  case 0:
	    		  // Only status 0 counts as connected; every nonzero status, negative ones
	    		  // included, marks the websocket disconnected.
	    		  if (status == 0) {
	    			  VCLog.debug("P2P","P2PSession: handleMessage: websocket connected");
	    			  _isWebsocketConnected = true;
	    		  }
	    		  else {
	    			  VCLog.debug("P2P","P2PSession: handleMessage: websocket disconnected");
	    			  _isWebsocketConnected = false;
	    		  }
	    	  	break;
	    	  	
	    	  // stream event
	    	  case 2:
	    		  // Three outcomes: 0 starts the stream, -65521 is reported as a stop, and every
	    		  // other status is reported as a failure. For example, status -1 leads to
	    		  // onStreamFailed and event 462.
	    		  if (status == 0) {
	    			  VCLog.debug("P2P","P2PSession: handleMessage: EVENT_STREAM -- P2P_SUCCESS");
	    			  onStreamStarted();
	    		  }
	    		  else {
	    			  if (status == -65521) {
	    				  VCLog.debug("P2P","P2PSession: handleMessage: EVENT_STREAM -- P2P_STOP_CALLED");
	    				  onStreamStopped();
	    			  }
	    			  else {
	    				  VCLog.debug("P2P","P2PSession: handleMessage: EVENT_STREAM -- got stream  failed" );
	    				  onStreamFailed();
	    			  }
	    		  }
	    		  break;
	    		  
	    	  // audio may be sent
	    	  case 4:
	    		  // Only the flag changes; no event is sent when audio becomes allowed.
	    		  _canSendAudioData = true;
	    		  break;
	    	  // audio may no longer be sent
	    	  case 5:
	    		  // The flag is cleared before onPttStopped fires event 465, so listeners that
	    		  // query canSendAudioData() already see false.
	    		  _canSendAudioData = false;
	    		  onPttStopped();
	    		  break;
	    	  default:
	    		  break;
	    	  }
		      break;
		      
	      // websocket data received
	      case 1:
	    	  // getString gives null when the key is absent; the StringReader built from it then
	    	  // throws inside the parser's try block, so the message is only logged.
	    	  String data = msg.getData().getString("wsrecv");
	    	  _parseWebsocketResponse(data);
	    	  break;
	    	  
	      default:
	    	  break;
	    }
	}
	
	/** 
	 * @fn boolean isPttEnabled()
	 * @brief This method returns the state of PTT on this input stream
	 * @return Boolean
	 * <pre>
	 *    - true
	 *		   - enable PTT
	 *    - false
	 *		   - disable PTT
	 * </pre>
	 */
	public boolean isPttEnabled() {
		return _enablePtt;
	}
	
	/** 
	 * @fn boolean isProxyEnabled()
	 * @brief This method returns state of Proxy on this input stream
	 * @return Boolean
	 * <pre>
	 *    - true
	 *		   - enable Proxy
	 *    - false
	 *		   - disable Proxy
	 * </pre>
	 */
	public boolean isProxyEnabled() {
		return _enableProxy;
	}

	/** 
	 * @fn boolean isWebSocketConnected()
	 * @brief This method returns status of WebSocket connection
	 * @return Boolean
	 * <pre>
	 *    - true
	 *		   - WebSocket is connected
	 *    - false
	 *		   - WebSocket is not connected
	 * </pre>
	 */
	public boolean isWebSocketConnected() {
		return _isWebsocketConnected;
	}

	/** 
	 * @fn void onStreamStarted()
	 * @brief This method handles actions to be performed after starting the stream
	 */
	private void onStreamStarted() {
		VCLog.debug("P2P","P2PSession: onStreamStarted");
		_isStreamStarted = true;
		// The payload is the bare camera id string, as it is for the stop (475), failure (462) and
		// PTT-stop (465) events.
		notifer.eventNotify(461, _cameraId);
	}
	
	/** 
	 * @fn void onStreamStopped()
	 * @brief This method handles actions to be performed after stopping the stream
	 */
	private void onStreamStopped() {
		VCLog.debug("P2P","P2PSession: onStreamStopped _cameraId->" + _cameraId);
		_isStreamStarted = false;
		notifer.eventNotify(475, _cameraId);
	}
	
	/** 
	 * @fn void onPttStopped()
	 * @brief This method handles actions to be performed after stopping PTT
	 */
	private void onPttStopped() {
		VCLog.debug("P2P","P2PSession: onPttStopped");
		notifer.eventNotify(465, _cameraId);
	}
	
	/** 
	 * @fn void onStreamFailed()
	 * @brief This method handles actions to be performed after stream fails
	 */
	private void onStreamFailed() {
		VCLog.debug("P2P","P2PSession: onStreamFailed");
		_isStreamStarted = false;
		notifer.eventNotify(462, _cameraId);
	}
	
	/** 
	 * @brief Forbids DOCTYPE declarations so that parsed responses cannot pull in external entities
	 * @param dbf factory to configure
	 */
	private static void _disallowDoctype(DocumentBuilderFactory dbf) {
		// Used before every XML parse in this class. Entity references are left unexpanded even
		// when the DOCTYPE feature below cannot be set.
		dbf.setExpandEntityReferences(false);
		try {
			// A parser that rejects this feature throws here; the exception is swallowed and the
			// factory keeps only the entity-expansion setting.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}
	
	/**
	 * Takes the trimmed text of the first meta element as the type and of the first body element
	 * as the body. Either stays null when its element is missing and is passed on as null. Any
	 * parse or handler exception is logged, so no event is sent for that reply.
	 */
	private void _parseWebsocketResponse(String data) {
		VCLog.debug("P2P","P2PSession: _parseWebsocketResponse: response->" + data);
		try{
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
	        _disallowDoctype(dbf);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource src = new InputSource();  
	        src.setCharacterStream(new StringReader(data));  
	        Document doc = db.parse(src);
	        
	        if (doc != null) {
	        	NodeList nodeList = doc.getElementsByTagName("meta");
	        	String strMessageType = null;
	        	String strMessageBody = null;
	        	if (nodeList.getLength() > 0) {
	        		strMessageType = XmlParser.trimString(nodeList.item(0).getTextContent());
	        	}
	        	
	        	nodeList = doc.getElementsByTagName("body");
	        	if (nodeList.getLength() > 0) {
	        		strMessageBody = XmlParser.trimString(nodeList.item(0).getTextContent());
	        	}
	        	
	        	// Every reply is dispatched here, including timeouts; the check that follows has
	        	// no effect on what is sent.
	        	_handleParsedWebsocketResponse(strMessageType, strMessageBody);
	        	if (STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(strMessageBody)){
	        		if ("getUpgStatus".equalsIgnoreCase(strMessageType)){
	        			
	        		}
	        	}
	        }
	        
	        return;
		}catch(Exception e){
			VCLog.error("WEBSERVICES","P2PSession: _parseWebsocketResponse: Exception->" + e.getMessage());
		}
		return;
	}
	
	/**
	 * Compares the type against each known command in a fixed order. A null type fails every
	 * equalsIgnoreCase test and lands in the generic branch. For example, a reply typed "foo" with
	 * body "42" produces event 450 with the vector [cameraId, "42"].
	 */
	private void _handleParsedWebsocketResponse(String msgType, String responseData) {
		if ("record".equalsIgnoreCase(msgType)) {
			_handleManualRecordResponse(responseData);
		} else if ("ptz\\r\\n".equalsIgnoreCase(msgType) || (msgType != null && msgType.trim().equals("msgtypenone")) ) {
			VCLog.debug("GENERAL","P2PSession: _handleParsedWebsocketResponse: ptz responseData->" + responseData);
			_handlePtzResponse(responseData);
		} else if ("temperature".equalsIgnoreCase(msgType)) {
			_handleGetTemperatureResponse(responseData);
		} else if ("humidity".equalsIgnoreCase(msgType)) {
			_handleGetHumidityResponse(responseData);
		} else if ("upgrade".equalsIgnoreCase(msgType)) {
			_handleUpgradeFirmwareResponse(responseData);
		} else if ("getUpgStatus".equalsIgnoreCase(msgType)) {
			_handleGetUpgradeStatusResponse(responseData);
		} else if ("reboot".equalsIgnoreCase(msgType)) {
			_handleRebootResponse(responseData);
		} else if ("wifiSetup".equalsIgnoreCase(msgType)) {
			_handleNetworkSettingChangeResponse(responseData);
		} else if ("sdcard".equalsIgnoreCase(msgType)) {
			_handleFormatSdCardResponse(responseData);
		} else if ("sdcardEraseStatus".equalsIgnoreCase(msgType)) {
			_handleFormatSdCardStatusResponse(responseData);
		} else if ("sdcardStorageStatus".equalsIgnoreCase(msgType)) {
			_handleGetSdCardStorageStatusResponse(responseData);
		} else if ("sdcardpresent".equalsIgnoreCase(msgType)) {
			_handleCheckSdCardAvailabilityResponse(responseData);
		}else if ("ADD_CAMERA".equalsIgnoreCase(msgType)) {
			VCLog.debug("GENERAL","P2PSession: _handleParsedWebsocketResponse: CMD_ADD_GW_CAM ");
			_handleAddGWCamResponse(responseData);
		}else if ("ADD_CAMERA_STATUS".equalsIgnoreCase(msgType)) {
			VCLog.debug("GENERAL","P2PSession: _handleParsedWebsocketResponse: CMD_ADD_GW_CAM_STATUS responseData -> "+responseData);
			_handleAddGWCamStatusResponse(responseData);
		}else if ("EDIT_CAMERA".equalsIgnoreCase(msgType)) {
			VCLog.debug("GENERAL","P2PSession: _handleParsedWebsocketResponse: CMD_EDIT_GW_CAM ");
			_handleEditGWCamResponse(responseData);
		}else{
			// A local notifier hides the field of the same name; both are obtained with argument
			// 5.
			EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
			Vector<Object> data = new Vector<Object>();
			data.add(_cameraId);// camId
			data.add(responseData);// responseData
			notifer.eventNotify(450, data);
		}
			
		return;
	}

	/**
	 * The body is itself XML and is parsed a second time. Status comes from the first status
	 * element and defaults to "". "In progress" gives 467, FAILED or timeout 468, INVALID_MESSAGE
	 * 469, NOT_SUPPORTED 470. Any other status, including SUCCESS and the empty default, sends
	 * nothing.
	 */
	private void _handleAddGWCamResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		try{
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
	        _disallowDoctype(dbf);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource src = new InputSource();  
	        src.setCharacterStream(new StringReader(data));  
	        Document doc = db.parse(src);
	        String status = "";
	        if (doc != null) {
	        	NodeList nodeList = doc.getElementsByTagName("status");
	        	if (nodeList.getLength() > 0) {
	        		status = XmlParser.trimString(nodeList.item(0).getTextContent());
	        	}
	        }
	        
	        VCLog.debug("GENERAL","P2PSession: _handleAddGWCamResponse: status = " + status);
	        if (STATUS_IN_PROGRESS.equalsIgnoreCase(status)) {
	        	notifer.eventNotify(467, _cameraId);
	        } else if (STATUS_FAILED.equalsIgnoreCase(status) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(status)) {
	        	notifer.eventNotify(468, _cameraId);
			} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(status)) {
				notifer.eventNotify(469, _cameraId);
			} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(status)) {
				notifer.eventNotify(470, _cameraId);
			}
		}catch(Exception e){
			VCLog.error("WEBSERVICES","P2PSession: _parseWebsocketResponse: Exception->" + e.getMessage());
		}
		return;
	}	
	
	/**
	 * Unlike the add reply, this event payload is a vector in the fixed order [status, err,
	 * cameraId], and each of status and err defaults to "" when its element is missing.
	 */
	private void _handleAddGWCamStatusResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		VCLog.debug("GENERAL","P2PSession: _handleAddGWCamStatusResponse: ");
		try{
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
	        _disallowDoctype(dbf);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource src = new InputSource();  
	        src.setCharacterStream(new StringReader(data));  
	        Document doc = db.parse(src);
	        String status = "";
	        String err = "";
	        if (doc != null) {
	        	NodeList nodeList = doc.getElementsByTagName("status");
	        	if (nodeList.getLength() > 0) {
	        		status = XmlParser.trimString(nodeList.item(0).getTextContent());
	        	}
	        	nodeList = doc.getElementsByTagName("err");
	        	if (nodeList.getLength() > 0) {
	        		err = XmlParser.trimString(nodeList.item(0).getTextContent());
	        	}
	        }
	        Vector<String> vResult = new Vector<String>();
	        vResult.add(status);
	        vResult.add(err);
	        vResult.add(_cameraId);
	        VCLog.debug("GENERAL","P2PSession: _handleAddGWCamStatusResponse: status = " + status + " err = " + err);
	        // SUCCESS maps to 483 while the failure group uses 476 to 478; an unmatched status
	        // sends no event, though it has been logged.
	        if (STATUS_SUCCESS.equalsIgnoreCase(status)) {
	        	notifer.eventNotify(483, vResult);
	        } else if (STATUS_FAILED.equalsIgnoreCase(status) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(status)) {
	        	notifer.eventNotify(476, vResult);
			} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(status)) {
				notifer.eventNotify(477, vResult);
			} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(status)) {
				notifer.eventNotify(478, vResult);
			}
		}catch(Exception e){
			VCLog.error("WEBSERVICES","P2PSession: _parseWebsocketResponse: Exception->" + e.getMessage());
		}
		return;
	}
	
	
	/**
	 * Same parse-and-map shape as the add-camera reply, with events 471 to 474. Here SUCCESS maps
	 * to 471, and any unmatched status sends nothing.
	 */
	private void _handleEditGWCamResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		VCLog.debug("GENERAL","P2PSession: _handleEditGWCamResponse: data = " + data);
		try{
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
	        _disallowDoctype(dbf);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource src = new InputSource();  
	        src.setCharacterStream(new StringReader(data));  
	        Document doc = db.parse(src);
	        String status = "";
	        if (doc != null) {
	        	NodeList nodeList = doc.getElementsByTagName("status");
	        	if (nodeList.getLength() > 0) {
	        		status = XmlParser.trimString(nodeList.item(0).getTextContent());
	        	}
	        }
	        if (STATUS_SUCCESS.equalsIgnoreCase(status)) {
	        	notifer.eventNotify(471, _cameraId);
	        } else if (STATUS_FAILED.equalsIgnoreCase(status) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(status)) {
	        	notifer.eventNotify(472, _cameraId);
			} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(status)) {
				notifer.eventNotify(473, _cameraId);
			} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(status)) {
				notifer.eventNotify(474, _cameraId);
			}
		}catch(Exception e){
			VCLog.error("WEBSERVICES","P2PSession: _parseWebsocketResponse: Exception->" + e.getMessage());
		}
		return;
	}
	
	/**
	 * The body is compared as plain text, with no XML parse. Events 801 to 804 carry the camera
	 * id, and an unmatched body sends nothing.
	 */
	private void _handleCheckSdCardAvailabilityResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(
				5);
		if (STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifer.eventNotify(
					801, _cameraId);
		} else if (STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifer.eventNotify(
					802,
					_cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(
					803,
					_cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(
					804,
					_cameraId);
		}
		return;
	}

	/**
	 * Splits the body on ';'. Status is the first segment minus its first 7 characters, and each
	 * percentage is the text after the first ':' of segments two and three, kept as a String. For
	 * example, "xxxxxxxSUCCESS;a:40;b:75" gives status "SUCCESS", download "40" and upgrade "75",
	 * which produce event 446.
	 */
	private void _handleGetSdCardStorageStatusResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		try{
			String status = "";
			String downloadPercentage = "";
			String upgradePercentage = "";
			String[] responseStringArray = data.split(";");
			// A first segment shorter than 7 characters throws here, and the outer catch reports
			// failure event 447.
			status = responseStringArray[0].substring(7);
			if (STATUS_FAILED.equalsIgnoreCase(status) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
				notifer.eventNotify(447, _cameraId);
			} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(status)) {
				notifer.eventNotify(448, _cameraId);
			} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(status)) {
				notifer.eventNotify(449, _cameraId);
			} else {
				// A missing or colon-less second or third segment only leaves that percentage as
				// "", so a SUCCESS reply still produces event 446 with blank fields.
				try{
					downloadPercentage = responseStringArray[1].split(":")[1];
				}
				catch(Exception e){
					VCLog.error("GENERAL", "Exception->" + e.getMessage());
				}
				try{
					upgradePercentage = responseStringArray[2].split(":")[1];
				}
				catch(Exception e){
					VCLog.error("GENERAL", "Exception->" + e.getMessage());
				}
				VCLog.debug("WEBSERVICES", "P2PSession: _handleGetSdCardStorageStatusResponse: status->" + status + " downloadPercentage->" + downloadPercentage + " upgradePercentage->" + upgradePercentage);
				if (STATUS_SUCCESS.equalsIgnoreCase(status)) {
					IVSdCardStorageStatus sdCardStorageStatus = new IVSdCardStorageStatus(_cameraId, downloadPercentage, upgradePercentage);
					notifer.eventNotify(446, sdCardStorageStatus);
				} else {
					notifer.eventNotify(447, _cameraId);
				}
			}
		}
		catch(Exception e){
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
			notifer.eventNotify(447, _cameraId);
		}
		return;
	}
	
	/**
	 * The whole body is checked against the failure words first. Any other body is parsed without
	 * checking its status word, so every status value leads to event 442. For example,
	 * "xxxxxxxBUSY;xxxxxxxx55" gives status "BUSY" and progress 55.
	 */
	private void _handleFormatSdCardStatusResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if (STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifer.eventNotify(443, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(444, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(445, _cameraId);
		} else {
			try{
				String[] responseStringArray = data.split(";");
				String status = responseStringArray[0].substring(7);
				long formatProgress = 0;
				try{
					// The second segment loses its first 8 characters before parseInt. A missing
					// segment or a non-numeric rest leaves progress at 0 and the event is still
					// sent.
					formatProgress = Integer.parseInt((responseStringArray[1].substring(8)));
				}
				catch(Exception e){
					VCLog.error("GENERAL", "Exception->" + e.getMessage());
				}
				VCLog.error("WEBSERVICES", "P2PSession: _handleFormatSdCardStatusResponse: status->" + status + " formatPercentage->" + formatProgress);
				IVFormatSdCardStatus sdCardFormateStatus = new IVFormatSdCardStatus(_cameraId, status, formatProgress);
				notifer.eventNotify(442, sdCardFormateStatus);
			}
			catch(Exception e){
				VCLog.error("GENERAL", "Exception->" + e.getMessage());
			}
		}
		return;
	}

	/**
	 * A body that matches no status word sends 438 and is then also parsed as format progress. So
	 * a progress-shaped reply produces both 438 and 442.
	 */
	private void _handleFormatSdCardResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if (STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifer.eventNotify(438, _cameraId);
		} else if (STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifer.eventNotify(439, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(440, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(441, _cameraId);
		} else {
			notifer.eventNotify(438, _cameraId);
			_handleFormatSdCardStatusResponse(data);
		}
		return;
	}

	/**
	 * Plain-text mapping to events 401 to 404; an unmatched body sends nothing.
	 */
	private void _handleNetworkSettingChangeResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if (STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifer.eventNotify(401,
					_cameraId);
		} else if (STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifer.eventNotify(402,
					_cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(403,
					_cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(
					404,
					_cameraId);
		}
		return;
	}

	/**
	 * Plain-text mapping to events 434 to 437; an unmatched body sends nothing.
	 */
	private void _handleRebootResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if (STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifer.eventNotify(434, _cameraId);
		} else if (STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifer.eventNotify(435, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(436, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(437, _cameraId);
		}
		return;
	}

	/**
	 * Failure bodies map to 430 to 432, with timeout on its own at 433. Otherwise the three ';'
	 * segments lose 7, 11 and 12 leading characters. For example,
	 * "xxxxxxxDONE;xxxxxxxxxxx80;xxxxxxxxxxxx100" gives status "DONE", download 80 and upgrade 100
	 * in event 429.
	 */
	private void _handleGetUpgradeStatusResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if(STATUS_FAILED.equalsIgnoreCase(data)){
			notifer.eventNotify(430, _cameraId);
		} else if(STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)){
			notifer.eventNotify(433, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(431, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(432, _cameraId);
		} else {
			try{
				String[] responseStringArray = data.split(";");
				String status = responseStringArray[0].substring(7);
				long downloadPercentage = 0;
				try{
					// Integer.parseInt results widen to long. A missing or non-numeric segment
					// leaves that percentage at 0 without stopping the event.
					downloadPercentage = Integer.parseInt((responseStringArray[1].substring(11)));
				}
				catch(Exception e){
					VCLog.error("GENERAL", "Exception->" + e.getMessage());
				}
				long upgradePercentage = 0;
				try{
					upgradePercentage = Integer.parseInt((responseStringArray[2].substring(12)));
				}
				catch(Exception e){
					VCLog.error("GENERAL", "Exception->" + e.getMessage());
				}
				VCLog.error("WEBSERVICES", "P2PSession: _handleGetUpgradeStatusResponse: status->" + status + " downloadPercentage->" + downloadPercentage + " upgradePercentage->" + upgradePercentage);
				IVFirmwareUpdateStatus firmwareUpdateStatus = new IVFirmwareUpdateStatus(_cameraId, status, downloadPercentage, upgradePercentage);
				notifer.eventNotify(429, firmwareUpdateStatus);
			}
			catch(Exception e){
				// Reached when the body cannot be split or its first segment is shorter than 7
				// characters; it is reported as the plain failure 430.
				VCLog.error("GENERAL", "Exception->" + e.getMessage());
				notifer.eventNotify(430, _cameraId);
			}
		}
		return;
	}

	private void _handleUpgradeFirmwareResponse(String data) {
		VCLog.error("WEBSERVICES","P2PSession: _handleUpgradeFirmwareResponse: data->" + data);
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if(STATUS_SUCCESS.equalsIgnoreCase(data)){
			notifer.eventNotify(425, _cameraId);
		} else if(STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)){
			notifer.eventNotify(426, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(427, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(428, _cameraId);
		} else{
			notifer.eventNotify(425, _cameraId);
			_handleGetUpgradeStatusResponse(data);
		}
		return;
	}

	/**
	 * Any body other than the status words must parse as a double; the reading goes out in event
	 * 421 as [cameraId, Double]. A null or non-numeric body throws in parseDouble and is reported
	 * as failure 422.
	 */
	private void _handleGetHumidityResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if(STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)){
			notifer.eventNotify(422, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(423, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(424, _cameraId);
		} else{
			try{
				Double humidityDouble = Double.parseDouble(data);
				Vector<Object> data1 = new Vector<Object>();
				data1.add(_cameraId);// camId
				data1.add(humidityDouble);// humidity
				notifer.eventNotify(421, data1);
			}
			catch(Exception e){
				notifer.eventNotify(422, _cameraId);
			}
		}
		return;
	}

	/**
	 * Same scheme as humidity, with events 417 to 420. For example, body "21.5" sends [cameraId,
	 * 21.5] with event 417.
	 */
	private void _handleGetTemperatureResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if(STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)){
			notifer.eventNotify(418, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(419, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifer.eventNotify(420, _cameraId);
		} else{
			try{
				Double temperatureInCelcius = Double.parseDouble(data);
				Vector<Object> data1 = new Vector<Object>();
				data1.add(_cameraId);// camera id
				data1.add(temperatureInCelcius);// temperature
				notifer.eventNotify(417, data1);
			}
			catch(Exception e){
				notifer.eventNotify(418, _cameraId);
			}
		}
		return;
	}

	private void _handlePtzResponse(String data) {
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		// An empty body counts as success (413) along with SUCCESS. Both not-supported phrases map
		// to 416, and any other text sends nothing.
		if(STATUS_SUCCESS.equalsIgnoreCase(data) || data.isEmpty() || data.equals("")){
			notifer.eventNotify(413, _cameraId);
		} else if(STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)){
			notifer.eventNotify(414, _cameraId);
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifer.eventNotify(415, _cameraId);
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data) || STATUS_NOT_SUPPORTED2.equalsIgnoreCase(data)) {
			notifer.eventNotify(416, _cameraId);
		}
		return;
	}

	private void _handleManualRecordResponse(String data) {
		// The start-or-stop choice comes from the device's isRecording flag at the moment the
		// reply arrives. A true flag selects events 405 to 408 and a false flag selects 409 to
		// 412.
		boolean isStartRecording = IVDevices.getInstance().getDeviceById(_cameraId).isRecording();
		EventNotifier notifer = NotifierFactory.getInstance().getNotifier(5);
		if(STATUS_SUCCESS.equalsIgnoreCase(data)){
			if (isStartRecording) {
				notifer.eventNotify(405, _cameraId);
			} else {
				notifer.eventNotify(409, _cameraId);
			}
		} else if(STATUS_FAILED.equalsIgnoreCase(data) || STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)){
			if (isStartRecording) {
				notifer.eventNotify(406, _cameraId);
			} else {
				notifer.eventNotify(410, _cameraId);
			}
		} else if (STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			if (isStartRecording) {
				notifer.eventNotify(407, _cameraId);
			} else {
				notifer.eventNotify(411, _cameraId);
			}
		} else if (STATUS_NOT_SUPPORTED.equalsIgnoreCase(data) || STATUS_NOT_SUPPORTED2.equalsIgnoreCase(data)) {
			if (isStartRecording) {
				notifer.eventNotify(408, _cameraId);
			} else {
				notifer.eventNotify(412, _cameraId);
			}
		}
		return;
	}
	
	
	/**
	 * Finds the command type of an outgoing request by case-sensitive substring, taking the first
	 * match in this order. For example, a request holding both "record" and "reboot" maps to
	 * "record". Requests for Wi-Fi, SD card or camera commands map to null.
	 */
	private String _getCommandFromRequest(String request) {
		if (request.contains("record"))
			return "record";
		else if (request.contains("ptz\\r\\n"))
			return "ptz\\r\\n";
		else if (request.contains("temperature"))
			return "temperature";
		else if (request.contains("humidity"))
			return "humidity";
		else if (request.contains("upgrade"))
			return "upgrade";
		else if (request.contains("getUpgStatus"))
			return "getUpgStatus";
		else if (request.contains("reboot"))
			return "reboot";
		else
			return null;
	}
	
	private boolean _isConnected() {
		return getP2PStreamStatusForCamID() == STREAM_FAILED ? true : false;
	}

	/** 
	 * @fn void enableLogging(boolean enable)
	 * @brief Enables logging for P2P management library
	 * @param enable
	 */
	public void enableLogging(boolean enable){
		// The static logging switch is applied only once an instance exists; prepare() also sets
		// logging from the logger-lock setting when it creates the instance.
		if(_p2p != null){
			IVP2P.enableLogging(enable);
		}
	}
	
	/** 
	 * @fn int disconnect()
	 * @brief This method resets the initialization flag
	 * @return int
	 * <pre>
	 *    - always 0
	 * <pre>
	 */
	public int disconnect() {
		// Only clears the flag; the library object stays alive until close().
		_initialised = false;
		return 0;
	}
	
	/** 
	 * @fn void setProxySessionParams(String proxySessionId,String proxyIp,String privateStreamUrl)
	 * @brief This method sets proxy session parameters
	 * @param proxySessionId 	Proxy session ID
	 * @param proxyIp			Proxy IP address
	 * @param privateStreamUrl 	Private streaming url
	 */
	public void setProxySessionParams(String proxySessionId,String proxyIp, String privateStreamUrl) {
		_proxySessionId = proxySessionId;
		_proxyIp = proxyIp;
		_privateStreamUrl = privateStreamUrl;
	}
	
	/** 
	 * @fn int prepare()
	 * @brief This method creates the P2P library instance if it does not exist yet
	 * @return int
	 * <pre>
	 *    - Success 	- 	0
	 * 		 - P2P instance available
	 *    - Failure - 	-1
	 *   	 - no P2P instance
	 * <pre>
	 */
	public int prepare() {
		// Builds the library object only while none exists, so repeated calls reuse it, and a call
		// after close() builds a new one. Empty username or password settings are replaced by
		// fixed fallback values.
		if((_p2p == null)){
			IVP2P.enableLogging(IVLoggerLock.getInstance().isLogsEnabled());
			IVServerSettings serverSettings = IVServerSettings.getInstance();
			String username = serverSettings.getP2pUsername();
			if(TextUtils.isEmpty(username)) {
				username = "p2p-client";
			}
			String password = serverSettings.getP2pPassword();
			if(TextUtils.isEmpty(password)) {
				password = "P2P_PASSWORD_PLACEHOLDER";
			}

			IVCustomer customer = IVCustomer.getInstance();
			String customerId = customer.getCustomerId();
			IVP2PSession session = new IVP2PSession();

			P2PManagementFacade managementFacade = P2PManagementFacade.getInstance();
			String logDir = managementFacade.getLogsDirectory();
			session.setLogdir(logDir);

			// The path is appended directly to the websocket URL setting, so that value must
			// already end with a separator.
			String dmsUrl = serverSettings.getWebsocketUrl() + "dms/customer/" + customerId + "/device/" + _cameraId + "/client";
			session.setDmsURL(dmsUrl);

			session.setCustID(customerId);
			session.setCamSerial(_cameraId);
			IVSessionData sessionData = IVSessionData.getInstance();
			// An external session supplies its local id as the mobile id; otherwise the device MAC
			// id is used.
			if (sessionData.isExternalSession()) {
				session.setMobileID(sessionData.getLocalId());
			} else {
				session.setMobileID(DeviceUtils.getDeviceMacId());
			}
			session.setP2pIp(serverSettings.getP2pUrl());
			session.setP2pPort(serverSettings.getP2pPort());
			session.setP2pUserName(username);
			session.setP2pPassword(password);
			session.setSessionSecret(sessionData.getSessionSecret());
			session.setSessionKey(sessionData.getSessionKey());
			session.setPartnerId(serverSettings.getPartnerId());
			session.setApiKey(serverSettings.getApiKey());
			session.setCertFilePath(managementFacade.getCertificatesDirectory());

			// proxy handling
			session.setProxyServerAddress("stream-proxy.example");
			session.setProxyServerPort(443);

			session.enableFeature(2);
			session.enableFeature(1);
			// Passing this as the handler is what routes every library callback into
			// handleMessage.
			_p2p = new IVP2P(this, session);
		}

		if(_p2p != null)
			return 0;

		return -1;
	}

	/** 
	 * @fn int startProxyStreaming(String proxySessionId, String proxyIp, String privateStreamUrl)
	 * @brief This method is used to start streaming across proxy server
	 * @param proxySessionId	proxy session ID
	 * @param proxyIp	proxy IP address
	 * @param privateStreamUrl	private streaming URL
	 * @return int
	 * <pre>
	 *    - Success 	- 	0
	 * 		 - streaming started successfully
	 *    - Failure - 	-1
	 *   	 - streaming start failed or P2P not in state 4
	 * <pre>
	 */
	public int startProxyStreaming(String proxySessionId, String proxyIp, String privateStreamUrl) {
		// The proxy parameters are stored even when streaming is not started. The library is
		// called only in state 4, and a missing instance reports state 6, so _p2p is never
		// dereferenced while null. Any other state returns -1.
		VCLog.debug("GENERAL","startProxyStreaming: _cameraId "+_cameraId );
		VCLog.debug("GENERAL","P2PSession: startProxyStreaming: proxySessionId->" + proxySessionId + " proxyIp->" + proxyIp + " privateStreamUrl->" + privateStreamUrl + " _isStreamStarted->" + _isStreamStarted);
		int ret = -1;
		_proxySessionId = proxySessionId;
		_proxyIp = proxyIp;
		_privateStreamUrl = privateStreamUrl;
		if (getP2PStreamStatusForCamID() == 4) {
			VCLog.debug("GENERAL","P2PSession: startProxyStreaming: state before calling: " + getP2PStreamStatusForCamID() +" _cameraId "+_cameraId );
			ret = _p2p.startStreaming(_proxySessionId, _proxyIp, _privateStreamUrl);
			VCLog.debug("GENERAL","P2PSession: startProxyStreaming: ret->" + ret +" _cameraId "+_cameraId );
		}
		return ret;
	}
	
	/** 
	 * @fn int stopStreaming()
	 * @brief This method is used to stop the streaming
	 * @return int
	 * <pre>
	 *    - Success 	- 	0
	 * 		 - streaming stopped successfully
	 *    - Failure - 	-1
	 *   	 - streaming stopped failed
	 * <pre>
	 */
	public int stopStreaming() {
		int ret = -1;
		// Streaming is stopped only in library state 1 or 2; every other state, or no instance,
		// returns -1 without calling the library.
		if (_p2p != null &&  (getP2PStreamStatusForCamID() == 1 || getP2PStreamStatusForCamID() == 2)) {
			ret = _p2p.stopStreaming();
		}

		return ret;
	}

	/** 
	 * @fn int startPlaybackStreaming(String proxySessionId, String playbackUrl, String proxyIp)
	 * @brief This method starts playback on P2P videos
	 * @param proxySessionId	proxy session ID
	 * @param playbackUrl		playback URL for playing video
	 * @param proxyIp	playback IP address
	 * @see com.welriro.ivp2p.IVP2P#startPlaybackStreaming(String, String)
	 * @return int
	 * <pre>
	 *    - result of the P2P library call
	 * <pre>
	 */
	public int startPlaybackStreaming(String proxySessionId, String playbackUrl, String proxyIp) {
		VCLog.debug("GENERAL","    >" + playbackUrl +" playbackIp->" + proxyIp);
		// There is no null check here, so prepare() must have created the instance first. The
		// library receives the URL first and then the IP.
		int ret = _p2p.startPlaybackStreaming(playbackUrl, proxyIp);
		VCLog.debug("GENERAL","CRSSession: startPlaybackStreaming: ret->" + ret);
		return ret;
	}
	
	/** 
	 * @fn String getP2PPlaybackUrl()
	 * @brief This method returns the playback URL
	 * @return string
	 * <pre>
	 *    - Url of playback
	 * <pre>
	 */
	public String getP2PPlaybackUrl() {
		VCLog.debug("GENERAL","CRSSession: getP2PPlaybackUrl");
		// Also dereferences _p2p unchecked, so prepare() must come first.
		String url = _p2p.getPlaybackUrl();
		VCLog.debug("GENERAL","CRSSession: startPlaybackStreaming: url->" + url);
		return url;
	}
	
	/** 
	 * @fn int getP2PStreamStatusForCamID()
	 * @brief This method returns the state of the P2P library
	 * @return int
	 * <pre>
	 *     state reported by the P2P library, 6 when there is no P2P instance
	 * <pre>
	 */
	public int getP2PStreamStatusForCamID() {
		// The value 6 is returned when no instance exists; every other value is the library's own
		// state code.
		int connectionType = 0;
		if(_p2p != null) {
			connectionType = _p2p.getState();
		} else {
			connectionType = 6;
		}
		return connectionType;
	}
	
	/**
	 * Synchronized together with close(), so a send cannot overlap destroying the instance. It
	 * still requires prepare() to have run. The length passed is the Java char count of the
	 * request.
	 */
	public synchronized int sendControlRequest(String request) {
		int ret = -1;
		VCLog.debug("GENERAL","P2PSession: sendControlRequest: _isWebsocketConnected->" + _isWebsocketConnected);
		ret = _p2p.sendRequest(request,request.length());
		// A send failure is turned into a synthetic FAILED reply for the command found in the
		// request. Listeners then get the same failure event as for a failure reported by the
		// device. A request that matches no command gives a null type, which the dispatcher
		// reports through its generic reply event.
		if (ret == -1)
			_handleParsedWebsocketResponse(_getCommandFromRequest(request), STATUS_FAILED);
		return ret;
	}

	/**
	 * Returns the library's result, or -1 with no instance. Audio may be sent only after status
	 * event 4 sets the flag.
	 */
	public int startPTT() {

		int ret = -1;
		if (_p2p != null) {
			VCLog.debug("GENERAL","P2PSession: startPTT");
			ret = _p2p.startPushToTalk();
		}
		return ret;
	}

	public boolean canSendAudioData() {
		return _canSendAudioData;
	}

	/**
	 * This does not check _canSendAudioData; canSendAudioData() exposes that flag separately.
	 */
	public void sendAudio(byte[] audio) {
		if(_p2p != null) {
			_p2p.sendAudio(audio);
		}
	}
	
	public int stopPTT() {
		VCLog.debug("P2P","P2PSession: stopPTT");
		int ret = -1;
		// The library is called only while audio is allowed. An exception from the library is
		// logged and the method returns -1.
		if (_p2p != null && _canSendAudioData) {
			try {
				ret = _p2p.stopPushToTalk();
			} catch (Exception e) {
				VCLog.error("GENERAL","Exception->" + e.getMessage());
			}
		}
		return ret;
	}

	/**
	 * Destroys and drops the instance and clears the audio and init flags. The websocket and
	 * stream flags keep their last values.
	 */
	public synchronized void close() {
		if (_p2p != null) {
			_p2p.destroy();
			_p2p = null;
			_canSendAudioData = false;
			_initialised = false;
		}
	}

	public boolean initialised() {
		return _initialised;
	}

	public void enableProxy(boolean enable) {
		// Either setter marks both settings as configured for isPttAndProxySet(), even if the
		// other one was never called.
		_isPttAndProxySet = true;
		_enableProxy = enable;
	}

	public void enablePtt(boolean enable) {
		_isPttAndProxySet = true;
		_enablePtt = enable;
	}

	public boolean isPttAndProxySet() {
		return _isPttAndProxySet;
	}

	/*
	 * (non-Javadoc)
	 * @see com.welriro.ivp2p.IVP2P#getConnectionType()
	 */
	public int getConnectionType() {
		// Returns 0 when no instance exists, otherwise the library's own connection-type value.
		int ret = 0;
		if (_p2p != null) {
			ret = _p2p.getConnectionType();
		}
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welriro.ivp2p.IVP2P#getNegotiationTime()
	 */
	public long getNegotiationTime() {
		// Returns 0 when no instance exists.
		long ret = 0;
		if (_p2p != null) {
			ret = _p2p.getNegotiationTime();
		}
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welriro.ivp2p.IVP2P#getUrl()
	 */
	public String getUrl() {
		// Returns null when no instance exists.
		String ret = null;
		if (_p2p != null) {
			ret = _p2p.getUrl();
		}
		return ret;
	}

}
