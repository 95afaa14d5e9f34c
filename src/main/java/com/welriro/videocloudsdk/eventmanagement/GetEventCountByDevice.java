/*
 * Requests events for a single camera through GetEvents, with page 0 and page size 1, and hands
 * the raw response body to EventManagementService along with the camera id. A missing response is
 * reported as -7; an empty body, a read error or any non-200 status is reported as -4, also tagged
 * with the camera id.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

class GetEventCountByDevice extends GetEvents {
	private final String _cameraId;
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
					EventManagementService.getInstance().handleGetEventCountByDeviceSuccess(_cameraId, strEventList);
				}
			} catch (Exception e) {
				notifyError(-4, null);
				e.printStackTrace();
				return;
			}
			break;
		default:
			// The actual HTTP status is dropped; callers only ever see -4 for non-200 replies.
			notifyError(-4, null);
			break;
		}
	}

	public void notifyError(int errorCode, String errorMessage) {
		EventManagementService.getInstance().handleGetEventCountByDeviceFailure(_cameraId, errorCode, errorMessage);
	}

	public GetEventCountByDevice(String cameraId) {
		// Passes page 0, page size 1 and the camera id; all other GetEvents arguments are null.
		super(0, null, null, cameraId, null, 1, null, null, null);
		this._cameraId = cameraId;
	}
}
