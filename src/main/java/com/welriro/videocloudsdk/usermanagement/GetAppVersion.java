/*
 * Fetches an XML version document from a URL given by the caller and reports the version number
 * and requirement text to UserManagementService. Instead of calling addHeaders, it sets its own
 * date, Accept and Content-Type headers. A missing response, an unparsable reply or a non-200
 * status is sent to notifyError.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GetAppVersion extends VCWebServiceBase {
	private  String _getAppVersionUrl = "";
	
	public GetAppVersion(String url) {
		_getAppVersionUrl = url;
	}
	
	@Override
	public HttpUriRequest formRequest() {
		HttpGet httpGet = new HttpGet(_getAppVersionUrl);
		// The date header comes from DateTimeUtils in the format it uses for web service requests.
		httpGet.addHeader("date", DateTimeUtils.getFormattedDateForWebservices());
		httpGet.setHeader("Accept", "*/*");
		httpGet.setHeader("Content-Type", "application/xml");
		return httpGet;
	}

	@Override
	public void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleGetAppVersionFailure(
				errorCode,errorMessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		if(response == null){
			// With no response, the requestCode itself is reported as the error code rather than a
			// fixed value.
			notifyError(requestCode, null);
			
			return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			try {
				String xml = EntityUtils.toString(response.getEntity());
				VCLog.info("WEBSERVICES", "GetServerListing: parseResponse: xml->" + xml);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				Document doc = db.parse(is);
                if(doc != null){
                	// If the elements are absent, the defaults are version 0 and an empty
                	// requirement. Text is trimmed with String.trim, and non-numeric version text
                	// makes parseInt throw, which the catch reports as -4.
                	int version = 0;
                	String requirement = "";
                	NodeList nodeVersion = doc.getElementsByTagName("version");
                	if(nodeVersion.getLength() > 0){
                		Node n = nodeVersion.item(0);
                		version = Integer.parseInt(n.getTextContent().trim());
                	}
                	NodeList nodeRequirement = doc.getElementsByTagName("requirement");
                	if(nodeRequirement.getLength() > 0){
                		Node n = nodeRequirement.item(0);
                		requirement = n.getTextContent().trim();
                	}
                	 UserManagementService.getInstance().handleGetAppVersionSuccess(version,requirement);
                }else{
                	notifyError(-4, "Failed to get app version");
                }
			} catch (Exception e) {
				 notifyError(-4, null);
			}
		} else {
			notifyError(statusCode, null);
		}
	}

}
