/*
 * Fetches one page of events for a single camera filtered by event state, with an optional date
 * and time range, and forwards the raw reply to EventManagementService. Both constructors pass the
 * camera id as the device filter and the state as the eventState filter. The camera id, page and
 * state are stored so the success and failure callbacks name the same query.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

class GetEventsByStateForDevice extends GetEvents
{
	/**
	 * The initial values are replaced by both constructors.
	 */
	private String _cameraId = null;
	private int _pageNo = -1;
	private String _state = null;
	
	public GetEventsByStateForDevice(String cameraId, int pageNo, String state, int noOfRecords)
	{
		super(pageNo, null, null, cameraId, null, noOfRecords, null, null, state);
		
		_cameraId = cameraId;
		_pageNo = pageNo;
		_state = state;
	}
	public GetEventsByStateForDevice(String cameraId, int pageNo, String state, int noOfRecords, String startDate, String startTime,String endDate, String endTime)
	{
		// Same as the first constructor plus the range; null range values are omitted from the
		// URL.
		super(pageNo, startDate, startTime, cameraId, null, noOfRecords, endDate,endTime, state);
		
		_cameraId = cameraId;
		_pageNo = pageNo;
		_state = state;
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		EventManagementService.getInstance().handleGetEventsByStateForDeviceFailure(_cameraId, _pageNo, _state, errorCode, originalMessage);
	}
	
	

	@Override
	public void processResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
			// -7 for a missing response; every failure below uses -4.
			notifyError(-7, null);
			return;
		}
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if(statusCode == 200)
		{
			try
			{
				// The body is not parsed here; only emptiness is checked.
				String responseStr = EntityUtils.toString(response.getEntity());
				if(!TextUtils.isEmpty(responseStr))
				{
					EventManagementService.getInstance().handleGetEventsByStateForDeviceSuccess(_cameraId, _pageNo, _state, responseStr);
				}
				else
				{
					notifyError(-4, null);
				}
				
			} 
			catch (Exception e)
			{
				// Read errors and exceptions from the success handler are both reported as -4.
				notifyError(-4, null);
				e.printStackTrace();
			}
		}
		else
		{
			// Any status other than 200 is a failure, and the body is not read.
			notifyError(-4, null);
		}
	}
}
