/*
 * Asks the server to reload the current session and stores the new credentials it returns. The
 * constructor fills the XML body and the URL from IVServerSettings, IVSessionData and the device
 * id. formRequest wraps them in a POST with a date header, and parseResponse reads the reply. A
 * 200 reply updates the session key, secret and refresh token in IVSessionData and then calls
 * SessionManagementService's reload-success handler; every other outcome goes through notifyError
 * to its reload-failure handler.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class ReloadSession extends VCWebServiceBase{
	
	/**
	 * URL template; the constructor replaces $SESSION_KEY with the session key held at that
	 * moment.
	 */
	private String _reloadSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/$SESSION_KEY/reload";
	/**
	 * Body template; the constructor replaces each upper-case placeholder with its value.
	 */
	private String _reloadSessionXml = "<session>"
											+ "<partnerId>PARTNER_ID</partnerId>"
											+ "<apiKey>API_KEY</apiKey>"
											+ "<refreshToken>REFRESH_TOKEN</refreshToken>"
											+ "<localId>LOCAL_ID</localId>"
											+ "</session>";

	
	/**
	 * The templates are filled only once, so the request carries the refresh token and session key
	 * held at construction; after a change in IVSessionData, create a new ReloadSession.
	 * String.replace matches literally, so the $ in $SESSION_KEY is plain text, not a regex
	 * symbol.
	 */
	public ReloadSession(){
		_reloadSessionXml = _reloadSessionXml.replace("PARTNER_ID", IVServerSettings.getInstance()
																	.getPartnerId());
		_reloadSessionXml = _reloadSessionXml.replace("API_KEY", IVServerSettings.getInstance()
																	.getApiKey());
		_reloadSessionXml = _reloadSessionXml.replace("REFRESH_TOKEN", IVSessionData.getInstance()
																		.getRefreshToken());
		_reloadSessionUrl = _reloadSessionUrl.replace("$SESSION_KEY", IVSessionData.getInstance()
																			.getSessionKey());
		_reloadSessionXml = _reloadSessionXml.replace("LOCAL_ID", DeviceUtils.getDeviceMacId());
	}
	
	@Override
	public HttpUriRequest formRequest(){
		// If building the request throws, this stays null; the exception is only logged and null
		// is returned.
		HttpPost httpPost = null;
		
		try {
			httpPost = new HttpPost(_reloadSessionUrl);
			
			httpPost.setEntity(new StringEntity(_reloadSessionXml, "UTF-8"));
			
			httpPost.setHeader("Content-Type", "application/xml");
			
			httpPost.addHeader("date", DateTimeUtils.getFormattedDateForWebservices());
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "ReloadSession: formRequest: Exception->" + e.getMessage());
		}
		
		return httpPost;
	}

	@Override
	public void notifyError(int errorCode, String statusMessage) {
		SessionManagementService.getInstance().handleReloadSessionFailure(errorCode, statusMessage);
	}
	
	@Override
	public void parseResponse(HttpResponse response, int reqCode) {
		if(response == null){
			// -7 marks a missing response and carries no message.
			notifyError(-7, null);
			return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		
		if(statusCode == 200){
			try {
				String xmlResponse = EntityUtils.toString(response.getEntity());
				
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlResponse));
				Document doc = dBuilder.parse(is);

				if (doc != null) {
					// Only the first element of each tag is read and trimmed. A tag missing from
					// the reply leaves the stored value unchanged, and success is still reported.
					NodeList sessionKeyNodeList = doc.getElementsByTagName("sessionKey");
					if(sessionKeyNodeList.getLength() > 0){
						Node sessionKeyNode = sessionKeyNodeList.item(0);
						IVSessionData.getInstance().setSessionKey(XmlParser.trimString(sessionKeyNode.getTextContent()));
					}
					
					NodeList sessSecretNodeList = doc.getElementsByTagName("sessionSecret");
					if(sessSecretNodeList.getLength() > 0){
						Node sessSecretNode = sessSecretNodeList.item(0);
						IVSessionData.getInstance().setSessionSecret(XmlParser.trimString(sessSecretNode.getTextContent()));
					}
					
					NodeList refToknNodeList = doc.getElementsByTagName("refreshToken");
					if(refToknNodeList.getLength() > 0){
						Node refToknNode = refToknNodeList.item(0);
						IVSessionData.getInstance().setRefreshToken(XmlParser.trimString(refToknNode.getTextContent()));
					}
						
					// Runs only after all three values are stored, so listeners of the success
					// event see the new credentials.
					SessionManagementService.getInstance().handleReloadSessionSuccess();
				} 
			} catch (Exception e) {
				VCLog.error("GENERAL", "Exception->" + e.getMessage());
				VCLog.error("WEBSERVICES", "ReloadSession: parseResponse: Exception:" + e.getMessage());
				// Any read or parse failure of a 200 reply is reported as -4.
				notifyError(-4, null);
			} 
		} 
		//not authorized
		else if(statusCode == 401){
			// For a 401 reply, the text of the first message element, if present, becomes the
			// error text; a parse failure is only logged.
			String message = null;		
			try {
				String xmlResponse = EntityUtils.toString(response.getEntity());
				VCLog.error("WEBSERVICES", "Login: parseResponse: 401 xml->" + xmlResponse);
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlResponse));
				Document doc = dBuilder.parse(is);

				if(doc != null){
					NodeList messageNodeList = doc.getElementsByTagName("message");
					if(messageNodeList.getLength() > 0){
						Node messageNode = messageNodeList.item(0);	
						message = messageNode.getTextContent();
					}
				}
			} catch (Exception e) {
				VCLog.error("GENERAL", "Exception->" + e.getMessage());
			}
			
			// A 401 is passed on as code 400. An empty or missing message falls back to the fixed
			// text below.
			if(!TextUtils.isEmpty(message)){
				notifyError(400, message);
			}
			else{
				notifyError(400, 
							"Unauthorzied user. User did not login in this session.");
			}	
		}
		//Session does not exist
		else if(statusCode == 404){
			// A 404 is reported with no message, and any other status passes its own code, also
			// with no message.
			notifyError(404, null);
		}
		else{
			notifyError(statusCode, null);
		}
	}
	
}
