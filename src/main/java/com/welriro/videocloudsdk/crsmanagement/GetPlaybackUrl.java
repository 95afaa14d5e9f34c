/*
 * Requests a playback URL for a camera time range from the CRS server and hands the outcome to
 * CRSManagementService. The constructor fills a URL template once, and formRequest wraps it in a
 * GET carrying the base class headers. parseResponse reads the XML reply and sends a success to
 * handleGetPlaybackUrlSuccess. Failures go through notifyError to handleGetPlaybackUrlFailed,
 * tagged with the device and event ids.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.net.URLEncoder;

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

class GetPlaybackUrl extends VCWebServiceBase {

	/**
	 * Complete request URL, built once in the constructor.
	 */
	private String _getPlaybackUrl;
	/**
	 * Never sent to the server. It is only echoed back in the success and failure callbacks so the
	 * caller can match the reply.
	 */
	private String _eventId=null;
	private String _deviceId=null;
	public GetPlaybackUrl (String cameraId, String startTime, String endTime,String eventId,String playbackWithStatus) {
		_eventId = eventId;
		_deviceId = cameraId;
		_getPlaybackUrl = IVServerSettings.getInstance().getCrsUrl();
		// The placeholders are replaced below by plain string substitution. Only the two times are
		// URL-encoded, so the camera id, customer id and stream type go in as given.
		_getPlaybackUrl += "customer/CUSTOMER_ID/camera/CAMERA_ID/playback?startTime=START_TIME&endTime=END_TIME&streamType=STREAM_TYPE";
		String encodedStartTimeStamp=null;
		String encodedEndTimeStamp=null;
		try {
			encodedStartTimeStamp= URLEncoder.encode(startTime,"UTF-8");
			encodedEndTimeStamp=URLEncoder.encode(endTime,"UTF-8");
		}catch(Exception e){
			VCLog.error("GENERAL","Exception->"+e.getMessage());
		}
		_getPlaybackUrl = _getPlaybackUrl.replace("CAMERA_ID", cameraId);
		_getPlaybackUrl = _getPlaybackUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_getPlaybackUrl = _getPlaybackUrl.replace("START_TIME", encodedStartTimeStamp);
		_getPlaybackUrl = _getPlaybackUrl.replace("END_TIME", encodedEndTimeStamp);
		// playbackWithStatus fills the streamType query value.
		_getPlaybackUrl = _getPlaybackUrl.replace("STREAM_TYPE", playbackWithStatus);

	}

	@Override
	public HttpUriRequest formRequest(){
		HttpUriRequest httpUriRequest;
		httpUriRequest = (HttpGet) addHeaders(new HttpGet(_getPlaybackUrl));
		return httpUriRequest;
	}

	@Override
	public void parseResponse(HttpResponse httpResponse,int responseType ){
		// A null response is reported as -7.
		if(httpResponse == null){
			notifyError(-7,null);
			return;
		}
		int responseCode = httpResponse.getStatusLine().getStatusCode();
		String xmlPlaybackString = null;
		try {
			// The body is read before the status check so error replies can supply their message.
			// A read failure reports -4 whatever the status.
			xmlPlaybackString = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			notifyError(-4,null);
			e.printStackTrace(); 
			return;

		}
		if (responseCode == HttpStatus.SC_OK) {
			try{
				VCLog.debug("WEBSERVICES", "response xml->"+xmlPlaybackString);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlPlaybackString));
				Document doc = db.parse(is);
				NodeList playBackUrls = doc.getElementsByTagName("playback_url");
				String playbackUrlString = null;
				// Only the first playback_url element is used. When there is none, the success
				// callback still fires, with a null URL.
				if(playBackUrls.getLength()>0){
					Element playbackUrlElement = (Element) playBackUrls.item(0);
					playbackUrlString = XmlParser.trimString(playbackUrlElement.getTextContent());
				}
				CRSManagementService.getInstance().handleGetPlaybackUrlSuccess(_deviceId,_eventId,playbackUrlString);
			}catch(Exception e){
				// Parse errors end here as -4, and so does any exception thrown by the success
				// handler itself.
				notifyError(-4,null);
			}
		}else if(responseCode == HttpStatus.SC_BAD_REQUEST) {
			notifyError(400,getErrorMessageFromResponse(xmlPlaybackString));
		}
		else if(responseCode == HttpStatus.SC_NOT_FOUND){
			notifyError(400,getErrorMessageFromResponse(xmlPlaybackString));
		}
		else {
			notifyError(responseCode,getErrorMessageFromResponse(xmlPlaybackString));
		}
	}

	@Override
	public void notifyError(int errorcode,String message ){
		CRSManagementService.getInstance().handleGetPlaybackUrlFailed(_deviceId,_eventId,errorcode,message);
	}
}
