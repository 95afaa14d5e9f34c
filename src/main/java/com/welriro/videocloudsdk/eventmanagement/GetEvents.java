/*
 * Base for the event-list queries: it builds one GET URL against the customer's event endpoint
 * from optional filters and leaves the reply to subclasses through processResponse. Each subclass
 * passes null for the filters it doesn't use, and the constructor leaves those query parameters
 * out. pageNo, eventType and count always appear, with eventType and count falling back to
 * defaults. parseResponse only forwards to processResponse, so each subclass supplies both the
 * success handling and notifyError.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 
 *	<b> Description: - </b> This class would be used to get events <br>
 *
 */
abstract class GetEvents extends VCWebServiceBase 
{
	/**
	 * Null when URL building failed; formRequest then returns no request.
	 */
	private String _getEventsUrl = null;
	
	public GetEvents(int pageNo,
					  String startDate,
					  String startTime,
					  String deviceId,
					  String eventType,
					  int numberOfRecords,
					  String endDate, 
					  String endTime, 
					  String state
					  )
	{
		try
		{
			_getEventsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/";
			_getEventsUrl += IVCustomer.getInstance().getCustomerId() + "/event?";
			
			// pageNo is always sent, even when it is zero or negative.
			_getEventsUrl += "pageNo=" + pageNo;
			
			// Date, time and device values are appended without encoding, so they must already be
			// URL-safe.
			if(startDate != null)
				_getEventsUrl += "&fromDate=" + startDate;
			
			if(startTime != null)
				_getEventsUrl	+= "&fromTime=" + startTime;
			
			if(deviceId != null)
				_getEventsUrl += "&deviceId=" + deviceId;

			if(eventType == null){
				// With no type filter the query names a fixed list of event types rather than
				// leaving the parameter out.
				eventType    = "Intrusion,Camera Tampered,Audio Alert,Manual Record,offline,online,"
						+"SD Card Removed,Motion,piralarm,Face Entered,alarm in,Human";
			}
			// Encoding turns spaces into + and commas into %2C, e.g. "Audio Alert,Motion" becomes
			// Audio+Alert%2CMotion.
			eventType = URLEncoder.encode(eventType,"UTF-8");
			_getEventsUrl += "&eventType=" + eventType;
			
			// A count of zero or below falls back to 10; e.g. a count of 0 gives count=10.
			if(numberOfRecords > 0)
				_getEventsUrl += "&count=" + numberOfRecords;
			else
				_getEventsUrl += "&count=" + 10;
			
			if(endDate != null)
				_getEventsUrl += "&toDate=" + endDate;
			if(endTime != null)
				_getEventsUrl += "&toTime=" + endTime;

			if(state != null)
			{
				// eventState is sent only when a state was given, and it is encoded the same way
				// as eventType.
				state = URLEncoder.encode(state,"UTF-8");
				_getEventsUrl += "&eventState=" + state;
			}
						
			VCLog.debug("WEBSERVICES", "GetEvents: URL: url->" + _getEventsUrl);
		}
		catch(Exception e)
		{
			// On any exception while building, the URL is cleared so formRequest returns null, and
			// processResponse is called with a null response and request id -6.
			_getEventsUrl = null;
			VCLog.error("WEBSERVICES", "GetEvents: Constructor: Exception->" + e.getMessage());
			processResponse(null, -6);
		}
	}

	@Override
	public HttpUriRequest formRequest() 
	{
		// Returning null signals that the constructor could not build a URL.
		if(_getEventsUrl == null)
		{
			return null;
		}
			
		HttpGet httpGet = new HttpGet(_getEventsUrl);
		return (HttpGet)addHeaders(httpGet);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestId) 
	{
		processResponse(response, requestId);
	}
	
	/**
	 * Subclasses handle the response here and report failures through their own notifyError.
	 */
	public abstract void processResponse(HttpResponse response, int requestId);
}
