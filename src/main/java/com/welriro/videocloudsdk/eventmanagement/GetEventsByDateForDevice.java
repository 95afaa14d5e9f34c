/*
 * Fetches one page of events for a single camera within a date and time range and hands the raw
 * response body to EventManagementService. The camera id becomes the deviceId filter of GetEvents,
 * while type and state are left unset. The id, page and range are also kept here, so the success
 * and failure callbacks carry the same values the request was built from.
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
class GetEventsByDateForDevice extends GetEvents 
{
	private final int _pageNo;
	private final String _cameraId;
	private final String _startDate;
	private final String _endDate;
	private final String _startTime;
	private final String _endTime;
	
	public GetEventsByDateForDevice(String cameraId, String startDate, String startTime, String endDate, String endTime, int pageNo, int noOfRecords)
	{
		// cameraId fills the deviceId slot of GetEvents; a null id drops the device filter from
		// the URL.
		super(pageNo, startDate, startTime, cameraId, null, noOfRecords, endDate, endTime, null);
		_cameraId = cameraId;
		_pageNo = pageNo;
		_startDate = startDate;
		_startTime = startTime;
		_endDate = endDate;
		_endTime = endTime;
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		EventManagementService.getInstance().handleGetEventByDateForDeviceFailure(_cameraId, _pageNo, _startDate, _startTime, _endDate, _endTime, errorCode, originalMessage);
	}
	
	

	@Override
	public void processResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
			// -7 marks a missing response; -4 covers every later failure.
			notifyError(-7, null);
			return;
		}
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if(statusCode == 200)
		{
			try
			{
				// An empty body is a failure; any non-empty text is forwarded as is, without
				// parsing.
				String responseStr = EntityUtils.toString(response.getEntity());
				if(!TextUtils.isEmpty(responseStr))
				{
					EventManagementService.getInstance().handleGetEventsByDateForDeviceSuccess(_cameraId, _pageNo, _startDate, _startTime, _endDate, _endTime, responseStr);
				}
				else
				{
					notifyError(-4, null);
				}
			} 
			catch (Exception e)
			{
				// Read errors, and any exception thrown by the success handler, end here as -4.
				notifyError(-4, null);
				e.printStackTrace();
			}
		}
		else
		{
			// Any status other than 200 fails without the body being read.
			notifyError(-4, null);
		}
	}
}
