/*
 * Fetches one page of events of a given type, optionally within a date and time range, and hands
 * the raw response body to EventManagementService. The type goes to GetEvents, which URL-encodes
 * it, or substitutes its default type list when the type is null. The page number and type are
 * kept for the callbacks, and each constructor and each processResponse call also writes them to
 * the log.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/**
 * 
 *	<b> Description: - </b> This class would be used to get events <br>
 *
 */
class GetEventsByType extends GetEvents 
{
	private String _type = null;
	private int _pageNo = -1;
	
	public GetEventsByType(int pageNo, String type, int noOfRecords)
	{
		// With a null type the request still filters by the default list of GetEvents, but the
		// callbacks report the type as null.
		super(pageNo, null, null, null, type, noOfRecords, null, null, null);
		_pageNo = pageNo;
		_type = type;
		VCLog.error("WEBSERVICES", "GetEventsByType: PageNo->" + _pageNo + " Type ->" + _type);
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		EventManagementService.getInstance().handleGetEventsByTypeFailure(_pageNo, _type, errorCode, originalMessage);
	}
	
	

	@Override
	public void processResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
			// -7 for a missing response; every later failure is -4.
			notifyError(-7, null);
			return;
		}
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		// Logged before the status check, so it appears for failed responses too.
		VCLog.error("WEBSERVICES", "GetEventsByType: parseResponse: PageNo->" + _pageNo + " Type ->" + _type);
		if(statusCode == 200)
		{
			try
			{
				String responseStr = EntityUtils.toString(response.getEntity());
				if(!TextUtils.isEmpty(responseStr))
				{
					// The body is forwarded unparsed; an empty one is a failure.
					EventManagementService.getInstance().handleGetEventsByTypeSuccess(_pageNo, _type, responseStr);
				}
				else
				{
					notifyError(-4, null);
				}
				
			} 
			catch (Exception e)
			{
				// Read errors and exceptions from the success handler both end as -4.
				notifyError(-4, null);
				e.printStackTrace();
			}
		}
		else
		{
			// Non-200 statuses fail with -4.
			notifyError(-4, null);
		}
	}
	
	public GetEventsByType(int pageNo, String type, int noOfRecords,
			String startDate, String startTime,String endDate, String endTime)
	{
		// Range variant; a null date or time drops that parameter from the URL.
		super(pageNo, startDate, startTime, null, type, noOfRecords, endDate, endTime, null);
		_pageNo = pageNo;
		_type = type;
		VCLog.error("WEBSERVICES", "GetEventsByType: PageNo->" + _pageNo + " Type ->" + _type);
	}
}
