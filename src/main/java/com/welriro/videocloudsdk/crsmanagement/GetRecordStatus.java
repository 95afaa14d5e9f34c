/*
 * Fetches a camera's recording status from the CRS server and reports it to CRSManagementService.
 * The constructor builds the record/status URL, and formRequest issues it as a GET with the base
 * headers. parseResponse reads the first recording_status element from the XML body. Failures are
 * routed through notifyError to handleGetRecordStatusFailed.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetRecordStatus extends VCWebServiceBase {

	private String _getRecordStatusUrl;
	private String _deviceId = null;
	
	public GetRecordStatus (String deviceId) {
		_getRecordStatusUrl = IVServerSettings.getInstance().getCrsUrl();
		_getRecordStatusUrl += "customer/CUSTOMER_ID/camera/CAMERA_ID/record/status";
		_deviceId = deviceId;
		// Template tokens are replaced by plain substitution, and the ids are not URL-encoded.
		_getRecordStatusUrl = _getRecordStatusUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_getRecordStatusUrl = _getRecordStatusUrl.replace("CAMERA_ID", deviceId);
		
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpUriRequest httpUriRequest;
		httpUriRequest = (HttpGet) addHeaders(new HttpGet(_getRecordStatusUrl));
		return httpUriRequest;
	}

	@Override
	public void notifyError(int errorcode, String message) {
		CRSManagementService.getInstance().handleGetRecordStatusFailed(_deviceId, errorcode, message);

	}

	@Override
	public void parseResponse(HttpResponse httpResponse, int responseType) {
		// -7 marks a null response.
		if(httpResponse == null){
			notifyError(-7,null);
			return;
		}

		int responseCode = httpResponse.getStatusLine().getStatusCode();

		if (responseCode == HttpStatus.SC_OK) {
			try{
				// The body is read only on 200. Any read or XML failure here, or an exception from
				// the success handler, reports -4.
				String xmlPlaybackString = EntityUtils.toString(httpResponse.getEntity());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlPlaybackString));
				Document doc = db.parse(is);
				NodeList recordStatus = doc.getElementsByTagName("recording_status");
				String recordStatusString = null;
				// With no recording_status element, the success callback receives null.
				if(recordStatus.getLength()>0){
					Element recordStarusElement = (Element) recordStatus.item(0);
					recordStatusString = XmlParser.trimString(recordStarusElement.getTextContent());
				}
				CRSManagementService.getInstance().handleGetRecordStatusSuccess(_deviceId,recordStatusString);
			}catch(Exception e){
				notifyError(-4,null);
			}
		} else if(responseCode == HttpStatus.SC_NOT_FOUND){//404 is being considered as No status
			// Other non-200 codes are passed through unchanged and without a message.
			notifyError(400,"Status Not available for camera");
		} else {
			notifyError(responseCode, null);
		}
		
	}

}
