/*
 * Asks for the events of one device within a date and time range and reports only how many there
 * are, read from the totalEvents element of the XML reply. It reuses GetEvents with page 0 and
 * count 0, so the URL carries pageNo=0 and the default count=10. The date argument isn't sent to
 * the server; it is kept only to label the success and failure callbacks, alongside the device id.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 
 * <b> Description: - </b> This class would be used to get number of events for
 * the given date a particular device <br>
 * 
 */
class GetEventsCountForDateByDevice extends GetEvents {

	/**
	 * Both fields only label the callbacks.
	 */
	private String deviceId = null;
	private String passedDate = null;

	public GetEventsCountForDateByDevice(String deviceId, String date,
			String startDate, String startTime, String endDate, String endTime) {
		// No type or state filter is given, so GetEvents adds its default type list.
		super(0, startDate, startTime, deviceId, null, 0, endDate, endTime, null);
		this.deviceId = deviceId;
		this.passedDate = date;
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) {
		EventManagementService.getInstance()
				.handleGetEventCountForDateByDeviceFailed(errorCode,
						originalMessage, deviceId, passedDate);
	}

	@Override
	public void processResponse(HttpResponse response, int requestId) {
		if (response == null) {
			// -7 for no response; read and parse errors below are -4.
			notifyError(-7, null);
			return;
		}

		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();

		if (statusCode == 200) {
			try {
				// Unlike the list requests, there is no empty-body check first; an empty body
				// fails in the parse and is reported as -4.
				String responseStr = EntityUtils.toString(response.getEntity());

				// Create DocumentBuilderFactory
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();

				// Refuse DTDs so the response can't pull in external entities
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}

				// Create a DocumentBuilder
				DocumentBuilder builder = factory.newDocumentBuilder();

				// Set the string into input source
				InputSource inputSource = new InputSource();

				inputSource.setCharacterStream(new StringReader(responseStr));

				// Parse the given string
				Document doc = builder.parse(inputSource);

				// If no totalEvents element exists the count stays 0 and success is still
				// reported, e.g. a reply without that tag yields 0 rather than an error.
				int noOfEvents = 0;
				NodeList nodeList = doc.getElementsByTagName("totalEvents");
				if(nodeList != null && nodeList.getLength() > 0){
				String noOfEventsStr = XmlParser.trimString(nodeList
						.item(0).getTextContent());
				
				// Text that isn't an integer, such as "12a", throws NumberFormatException and is
				// reported as -4.
				noOfEvents = Integer.parseInt(noOfEventsStr.trim());
				}
				
				
				EventManagementService.getInstance()
						.handleGetEventCountForDateByDeviceSuccess(deviceId,
								passedDate, noOfEvents);

			} catch (Exception e) {
				// The catch also covers exceptions from the success handler, reported as -4.
				notifyError(-4, null);
				e.printStackTrace();
			}
		} else {
			// Non-200 statuses fail without the body being read.
			notifyError(-4, null);
		}
	}
}
