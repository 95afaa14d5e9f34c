/*
 * Opens a new session on the server and stores the credentials it returns. The constructor fills
 * the XML body from IVServerSettings and the device id, and formRequest POSTs it with a date
 * header. parseResponse stores the session key, secret and refresh token from a 200 reply in
 * IVSessionData, then calls SessionManagementService's start-success handler. Other outcomes reach
 * its start-failure handler through notifyError.
 */
package com.welriro.videocloudsdk.sessionmanagement;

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

class StartSession extends VCWebServiceBase{
	/**
	 * Base session URL; unlike reload, no session key is added to it.
	 */
	private String _startSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/";
	private String _startSessionXml = "<session><partnerId>PARTNER_ID</partnerId><apiKey>API_KEY</apiKey><localId>LOCAL_ID</localId></session>";
	
	public StartSession(){
		// If a value makes replace throw (for example a null), the error is only logged, and any
		// placeholders not yet replaced stay in the body.
		try {
			_startSessionXml = _startSessionXml.replace("PARTNER_ID", IVServerSettings.getInstance()
																	   .getPartnerId());
			_startSessionXml = _startSessionXml.replace("API_KEY", IVServerSettings.getInstance()
																	   .getApiKey());
			_startSessionXml = _startSessionXml.replace("LOCAL_ID", DeviceUtils.getDeviceMacId());
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "StartSession: Constructor: Exception->" + e.getMessage());
		}
		
		
	}
	
	@Override
	public boolean canExecuteWithoutLogin() {
		return true;
	}
	
	@Override
	public HttpUriRequest formRequest(){
		// If building the request throws, this stays null; the exception is only logged.
		HttpPost request = null;
		
		try {
			request = new HttpPost(_startSessionUrl);
			request.setEntity(new StringEntity(_startSessionXml, "UTF-8"));
			request.setHeader("Content-Type", "application/xml");
			request.addHeader("date", DateTimeUtils.getFormattedDateForWebservices());
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "StartSession: formRequest: Exception->" + e.getMessage());
		}
		
		return request;
	}

	@Override
	public void notifyError(int errorCode, String statusMessage) {
		SessionManagementService.getInstance().handleStartSessionFailure(errorCode, statusMessage);
	}
	
	@Override
	public void parseResponse(HttpResponse response, int reqCode) {
		if(response == null){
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
				
				if(doc != null){
					// The first element of each tag is trimmed and stored. A missing tag keeps the
					// earlier value, and success is still reported.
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
					
					// Reached only after parsing, so listeners see the stored credentials;
					// SessionManagementService also stamps the start time there.
					SessionManagementService.getInstance().handleStartSessionSuccess();
				}
			} catch (Exception e) {
				VCLog.error("GENERAL", "Exception->" + e.getMessage());
				VCLog.error("WEBSERVICES", "StartSession: parseResponse: Exception:" + e.getMessage());
				// -4 covers any read or parse failure, while -7 above marks a null response.
				notifyError(-4, null);
			}
		} else {
			// Non-200 replies pass the status code with the HTTP reason phrase, whereas reload and
			// stop pass no message.
			notifyError(statusCode, response.getStatusLine().getReasonPhrase());
		}

	}
	
}
