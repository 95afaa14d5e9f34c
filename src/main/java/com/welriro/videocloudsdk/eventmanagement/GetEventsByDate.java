/*
 * Fetches one page of events for all devices within a date and time range and passes the raw
 * response text to EventManagementService. Device, type and state filters are left out by passing
 * null to GetEvents. The range and paging values are kept in fields so that both the success and
 * failure callbacks can echo the request back.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/**
 * 
 *	<b> Description: - </b> This class would be used to get events <br>
 *
 */
class GetEventsByDate extends GetEvents 
{
	/**
	 * Copies of the query values, kept because GetEvents holds only the finished URL.
	 */
	private final int _pageNo;
	private final String _startDate;
	private final String _endDate;
	private final String _startTime;
	private final String _endTime;
	
	public GetEventsByDate(String startDate, String startTime, String endDate, String endTime, int pageNo, int noOfRecords)
	{
		super(pageNo, startDate, startTime, null, null, noOfRecords, endDate, endTime, null);
		_pageNo = pageNo;
		_startDate = startDate;
		_startTime = startTime;
		_endDate = endDate;
		_endTime = endTime;
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		EventManagementService.getInstance().handleGetEventByDateFailure(_pageNo, _startDate, _startTime, _endDate, _endTime, errorCode, originalMessage);
	}
	
	

	@Override
	public void processResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
			// A missing response is reported as -7; every other failure below uses -4.
			notifyError(-7, null);
			return;
		}
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if(statusCode == 200)
		{
			try
			{
				// The body is passed on unparsed; only an empty body counts as an error here.
				String responseStr = EntityUtils.toString(response.getEntity());
				if(!TextUtils.isEmpty(responseStr))
				{
					EventManagementService.getInstance().handleGetEventsByDateSuccess(_pageNo, _startDate, _startTime, _endDate, _endTime, responseStr);
				}
				else
				{
					notifyError(-4, null);
				}
				
			} 
			catch (Exception e)
			{
				// Read errors, and any exception thrown by the success handler, are reported as
				// -4.
				notifyError(-4, null);
				e.printStackTrace();
			}
		}
		else
		{
			// Non-200 statuses fail without the body being read.
			notifyError(-4, null);
		}
	}
}
