/*
 * Fetches one page of events, optionally within a date and time range, by reusing GetEvents to
 * build the request and then handing the raw response body, with its page number, to
 * EventManagementService. A missing response is reported as -7; an empty body, a read error or any
 * non-200 status is reported as -4.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

class GetAllEvents extends GetEvents {
	private final int _pageNo;
	@Override
	public void processResponse(HttpResponse jsonResponse, int httpResponseCode) {

		if (jsonResponse == null) {
			notifyError(-7, null);
			return;
		}

		int statusCode = jsonResponse.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			try {
				String strEventList = null;
				HttpEntity entity = jsonResponse.getEntity();
				strEventList = EntityUtils.toString(entity);
				if(TextUtils.isEmpty(strEventList)) {
					notifyError(-4, null);
				} else {
					EventManagementService.getInstance().handleGetAllEventsSuccess(_pageNo, strEventList);
				}
			} catch (Exception e) {
				notifyError(-4, null);
				e.printStackTrace();
				return;
			}
			break;
		default:
			// The real HTTP status is discarded here; every non-200 reply reaches the caller as
			// -4.
			notifyError(-4, null);
			break;
		}
	}

	public void notifyError(int errorCode, String errorMessage) {
		EventManagementService.getInstance().handleGetAllEventsFailure(errorCode, errorMessage);
	}

	/**
	 * Only the page number and page size are supplied; every other GetEvents argument is null.
	 */
	public GetAllEvents(int pageNo, int pageSize) {
		super(pageNo, null, null, null, null, pageSize, null, null, null);
		// Stored separately so the success handler can tell which page the body belongs to.
		this._pageNo = pageNo;
	}

	public GetAllEvents(int pageNo, int pageSize, String startDate, String endDate, String startTime, String endTime) {
		super(pageNo, startDate, endDate, null, null, pageSize, startTime, endTime, null);
		this._pageNo = pageNo;
	}
}
