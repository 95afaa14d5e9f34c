/*
 * Fetches one page of events of a given type for one camera, optionally within a date and time
 * range, and forwards the raw response to EventManagementService. The camera id and type become
 * the deviceId and eventType filters of GetEvents. They are stored with the page number so that
 * both callbacks identify the query the same way.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/**
 * 
 *	<b> Description: - </b> This class would be used to get logs for events on a particular device <br>
 *
 */
class GetEventsByTypeForDevice extends GetEvents 
{
	private String _type = null;
	private String _cameraId = null;
	private int _pageNo = -1;
	
	public GetEventsByTypeForDevice(String cameraId, int pageNo, String type, int noOfRecords)
	{
		// A null type is replaced in GetEvents by its default type list, while _type stays null.
		super(pageNo, null, null, cameraId, type, noOfRecords, null, null, null);
		
		_cameraId = cameraId;
		_pageNo = pageNo;
		_type = type;
	}
	
	public GetEventsByTypeForDevice(String cameraId, int pageNo, String type, int noOfRecords,
			String startDate, String startTime,String endDate, String endTime)
	{
		// Same filters as the first constructor plus the range; null range values are left out of
		// the URL.
		super(pageNo, startDate, startTime, cameraId, type, noOfRecords, endDate, endTime, null);
		_cameraId = cameraId;
		_pageNo = pageNo;
		_type = type;
	}
	
	@Override
	public void notifyError(int errorCode, String originalMessage) 
	{
		EventManagementService.getInstance().handleGetEventsByTypeForDeviceFailure(_cameraId, _pageNo, _type, errorCode, originalMessage);
	}
	
	

	@Override
	public void processResponse(HttpResponse response, int requestId) 
	{
		if(response == null)
		{
			// -7 for no response; -4 for every failure after one arrives.
			notifyError(-7, null);
			return;
		}
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if(statusCode == 200)
		{
			try
			{
				// Only emptiness is checked; the text is passed on without parsing.
				String responseStr = EntityUtils.toString(response.getEntity());
				if(!TextUtils.isEmpty(responseStr))
				{
					EventManagementService.getInstance().handleGetEventsByTypeForDeviceSuccess(_cameraId, _pageNo, _type, responseStr);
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
			// Non-200 statuses fail without the body being read.
			notifyError(-4, null);
		}
	}
}
