/*
 * Requests the playback URL of one event and hands it to EventManagementService. The constructor
 * builds a fixed REST path from the server base URL, the customer id and the device, month and
 * event ids. formRequest wraps that path in a GET carrying the base class headers, and
 * parseResponse reads the first videoURL element of the XML reply. Every path out of parseResponse
 * ends in a callback: handleGetEventUrlSuccess with a non-empty URL, or handleGetEventUrlFailed
 * through notifyError, which carries the event id.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetEventUrl extends VCWebServiceBase
{
	/**
	 * Full request URL, assembled once in the constructor and read by formRequest.
	 */
	private String _getEventUrl = null;
	/**
	 * Kept so both the success and failure callbacks can report which event they belong to.
	 */
	private String _eventId = null;
	
	public GetEventUrl(String eventId, String deviceId, int monthId)
	{
		_eventId = eventId;
		// Segments are appended with no separator added, so the base URL must end with a slash;
		// e.g. customer 12, device cam1, month 3 and event 77 give
		// <base>customer/12/device/cam1/month/3/event/77.
		_getEventUrl = IVServerSettings.getInstance().getVcsUrl();
		_getEventUrl += "customer/";
		_getEventUrl += IVCustomer.getInstance().getCustomerId();
		_getEventUrl += "/device/";
		// The ids are inserted as given, not URL-encoded, so they must already be valid path
		// segments.
		_getEventUrl += deviceId;
		_getEventUrl += "/month/";
		_getEventUrl += monthId;
		_getEventUrl += "/event/";
		_getEventUrl += eventId;
	}
	
	@Override
	public HttpUriRequest formRequest() 
	{
		HttpGet httpGet = new HttpGet(_getEventUrl);
		// The cast assumes addHeaders hands back an HttpGet, such as the one passed in.
		return (HttpGet)addHeaders(httpGet);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
			// A missing response is reported as -7, apart from the -4 used for every failure after
			// a response arrives.
			notifyError(-7, null);
			return;
		}
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if(statusCode == 200)
		{
			try
			{
				// Reads the whole body as a string; an empty body fails just like a missing URL.
				String responseStr = EntityUtils.toString(response.getEntity());
				if(!TextUtils.isEmpty(responseStr))
				{
					DocumentBuilderFactory  factory = DocumentBuilderFactory.newInstance();
					// Refuse DTDs so the response can't pull in external entities
					try
					{
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					}
					catch (ParserConfigurationException ignored)
					{
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					InputSource inputSource = new InputSource();
					inputSource.setCharacterStream(new StringReader(responseStr));
					
					Document doc = builder.parse(inputSource);
					
					String url = null;
					if(doc != null)
					{
						// Only the first videoURL element is used, wherever it sits in the
						// document; any later ones are ignored.
						NodeList videoURLNode = doc.getElementsByTagName("videoURL");

						if(videoURLNode != null && videoURLNode.getLength() > 0)
						{
							String vodInitiatedResponse = videoURLNode.item(0).getTextContent();
							url = XmlParser.trimString(vodInitiatedResponse);
						}
					}
					
					// A missing element and one whose text is empty after trimming both end in -4.
					if(!TextUtils.isEmpty(url))
					{
						EventManagementService.getInstance().handleGetEventUrlSuccess(_eventId, url);
					}
					else
					{
						notifyError(-4, null);
					}
				}
				else
				{
					notifyError(-4, null);
				}
				
			} 
			catch (Exception e)
			{
				// Read errors and XML parse errors land here and are reported as -4.
				notifyError(-4, null);
				e.printStackTrace();
			}
		}
		else
		{
			// Any status other than 200, including other 2xx codes, fails without the body being
			// read.
			notifyError(-4, null);
		}
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		// Every failure goes to the service with the event id so it can be matched to its request.
		EventManagementService.getInstance().handleGetEventUrlFailed(errorCode, originalMessage, _eventId);
	}
}
