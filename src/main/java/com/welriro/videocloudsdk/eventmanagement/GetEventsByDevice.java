/*
 * Fetches one page of events for a single camera, optionally limited to a date and time range, and
 * forwards the raw response body to EventManagementService. The two constructors differ only in
 * whether a range is passed to GetEvents. Either way only the camera id and page number are kept,
 * so the callbacks identify a request by those two values alone.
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
class GetEventsByDevice extends GetEvents 
{
	private final int _pageNo;
	private final String _cameraId;
	
	public GetEventsByDevice(String cameraId, int pageNo, int noOfRecords)
	{
		// Without a range, the URL holds only pageNo, deviceId, the default type list and count.
		super(pageNo, null, null, cameraId, null, noOfRecords, null, null, null);
		_pageNo = pageNo;
		_cameraId = cameraId;
	}
	public GetEventsByDevice(String cameraId, int pageNo, int noOfRecords,  
	String  fromdate ,
    String	fromTime ,
    String	toDate   ,
    String	toTime	)

	{
		// Null range values are simply left out of the URL.
		super(pageNo, fromdate, fromTime, cameraId, null, noOfRecords, toDate, toTime, null);
		_pageNo = pageNo;
		_cameraId = cameraId;
	}

	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		EventManagementService.getInstance().handleGetEventsByDeviceFailure(_cameraId, _pageNo, errorCode, originalMessage);
	}
	
	

	@Override
	public void processResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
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
				if(!TextUtils.isEmpty(responseStr))
				{
					// The success callback takes the page before the camera id, while the failure
					// callback takes the camera id first.
					EventManagementService.getInstance().handleGetEventsByDeviceSuccess(_pageNo, _cameraId, responseStr);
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
			// Non-200 responses fail with -4 without the body being read.
			notifyError(-4, null);
		}
	}

}
