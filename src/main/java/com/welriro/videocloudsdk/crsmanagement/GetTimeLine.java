/*
 * Loads the recorded time ranges for a camera between two times and reports them to
 * CRSManagementService. The constructor builds the timeline URL with URL-encoded times, and
 * formRequest turns it into a GET with headers. parseResponse turns each range element of the XML
 * reply into an IVTimelineRecord. Both callbacks echo the device id and the requested start and
 * end times so the service can match the reply to its request.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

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

class GetTimeLine extends VCWebServiceBase {
	/**
	 * The requested values are kept unchanged so both callbacks report exactly the range that was
	 * asked for, not the encoded form.
	 */
	private final String _deviceId;
	private final String _startTime;
	private final String _endTime;
	private String _getTimelineUrl;


	public GetTimeLine(String cameraId, String startTime, String endTime) {
		_getTimelineUrl = IVServerSettings.getInstance().getCrsUrl();
		// The $-prefixed tokens are swapped for the ids, then the encoded times are appended as
		// the query.
		_getTimelineUrl += "customer/$CUSTOMER_ID/camera/$CAMERA_ID/timeline";
		_deviceId = cameraId;
		_startTime = startTime;
		_endTime = endTime;

		try {
			_getTimelineUrl = _getTimelineUrl.replace("$CUSTOMER_ID",
					IVCustomer.getInstance().getCustomerId());
			_getTimelineUrl = _getTimelineUrl.replace("$CAMERA_ID", cameraId);
			// URLEncoder uses form encoding, so a space in a time becomes + and a colon becomes
			// %3A.
			_getTimelineUrl = _getTimelineUrl + "?startTime=" + URLEncoder.encode(startTime, "UTF-8");
			_getTimelineUrl = _getTimelineUrl + "&endTime=" + URLEncoder.encode(endTime, "UTF-8");
			
			VCLog.debug("WEBSERVICES", "GetTimeLine: URL: url->"+_getTimelineUrl+" startTime-> "+startTime+" endTime-> "+endTime);
		} catch (Exception e) {
			// Any failure leaves the URL null, and formRequest then returns null instead of a
			// request.
			_getTimelineUrl = null;
			VCLog.error("WEBSERVICES", "GetTimeLine: Constructor: Exception->"+e.getMessage());
		}
	}

	@Override
	public HttpUriRequest formRequest() {		
		if (_getTimelineUrl == null) {
			return null;
		}
		HttpUriRequest httpUriRequest = (HttpGet) addHeaders(new HttpGet(_getTimelineUrl));
		return httpUriRequest;
	}

	@Override
	public void notifyError(int errorcode, String message) {
		CRSManagementService.getInstance().handleTimelineFailure(_deviceId, _startTime, _endTime, errorcode, message);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		if(response  == null){
			notifyError (-7,null);
			return;
		}

		int status = response.getStatusLine().getStatusCode();

		String xmlString = null;
		try {
			// Read before the status check so a 400 body can supply the error text. Failing to
			// read reports -4 whatever the status.
			xmlString = EntityUtils.toString( response.getEntity() );				
			VCLog.error("GENERAL","GetTimeLine xml->"+xmlString);						
		} catch (Exception e) {
			notifyError ( -4,null );
			e.printStackTrace();	
			return;	
		}

		try {
			if (status==HttpStatus.SC_OK) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlString));
				
				Document doc = dBuilder.parse(is);
				// If the reply holds no range elements, the empty list is still reported as a
				// success.
				ArrayList<IVTimelineRecord> rangeList = new ArrayList<IVTimelineRecord>();
				
				NodeList nlRangeItems = doc.getElementsByTagName("range");

				for( int index = 0; index < nlRangeItems.getLength(); index++ ) {
					Element rangeElement = (Element) nlRangeItems.item( index );
					// Each range's startTime and endTime child values become one record, in
					// document order.
					String startTime = XmlParser.getValue(rangeElement, "startTime");
					String endTime = XmlParser.getValue(rangeElement, "endTime");
					IVTimelineRecord range = new IVTimelineRecord(startTime, endTime);
					rangeList.add(range);
				}
				CRSManagementService.getInstance().handleTimelineSuccess(_deviceId, _startTime, _endTime, rangeList);
			} else if (status == HttpStatus.SC_BAD_REQUEST) {
				notifyError(400, getErrorMessageFromResponse(xmlString));
			} else {
				notifyError(status, null);
			}
		}
		catch(Exception e) {
			// Reached on parse errors and on any exception thrown by the success handler, both
			// reported as -4.
			VCLog.error("GENERAL","GetTimeLine: parseResponse: Exception->"+e.getMessage());
			VCLog.error("GENERAL","Exception->"+e.getMessage());
			notifyError ( -4,null );	
		}
	}
}
