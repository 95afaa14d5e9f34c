/*
 * Fetches one page of events filtered by event state, optionally within a date and time range, and
 * passes the raw response body to EventManagementService. The state goes to GetEvents, which
 * URL-encodes it into eventState. The page number and state are kept here so that both callbacks
 * report which query they answer.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

class GetEventsByState extends GetEvents
{
	/**
	 * These defaults are overwritten by both constructors.
	 */
	private int _pageNo = -1;
	private String _state = null;
	
	public GetEventsByState(int pageNo, String state, int noOfRecords )
	{
		// A null state leaves eventState out of the URL entirely.
		super(pageNo, null, null, null, null, noOfRecords, null, null, state);
		
		_pageNo = pageNo;
		_state = state;
	}
	public GetEventsByState(int pageNo, String state, int noOfRecords,
			String startDate, String startTime,String endDate, String endTime)
	{
		super(pageNo, startDate, startTime, null, null, noOfRecords, endDate,endTime, state);
		
		_pageNo = pageNo;
		_state = state;
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		EventManagementService.getInstance().handleGetEventsByStateFailure(_pageNo, _state, errorCode, originalMessage);
	}
	
	

	@Override
	public void processResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
			// -7 is used when no response came back at all; later failures use -4.
			notifyError(-7, null);
			return;
		}
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if(statusCode == 200)
		{
			try
			{
				String responseStr = EntityUtils.toString(response.getEntity());
				// Only a non-empty body reaches the success handler, and it is forwarded unparsed.
				if(!TextUtils.isEmpty(responseStr))
				{
					EventManagementService.getInstance().handleGetEventsByStateSuccess(_pageNo, _state, responseStr);
				}
				else
				{
					notifyError(-4, null);
				}
				
			} 
			catch (Exception e)
			{
				notifyError(-4, null);
				e.printStackTrace();
			}
		}
		else
		{
			// Any status other than 200 is a failure.
			notifyError(-4, null);
		}
	}
}
