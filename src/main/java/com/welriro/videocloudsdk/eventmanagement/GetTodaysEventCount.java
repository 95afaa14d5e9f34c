/*
 * Requests an event count through GetEvents and hands the raw response text to
 * EventManagementService. The deviceId field picks the mode: null means the customer-wide count,
 * otherwise the count for that one device. Success and failure callbacks follow the same choice.
 * Only a 200 reply with a non-empty body counts as success.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class GetTodaysEventCount extends GetEvents {
	private String deviceId = null;

	public GetTodaysEventCount(String customerId, String token, String fromTs, String toTs) {
		super(0, customerId, token, null, null, 1, fromTs, toTs, null);

	}

	public GetTodaysEventCount(String customerId, String token, String deviceId, String fromTs, String toTs) {
		super(0, customerId, token, deviceId, null, 0, fromTs, toTs, null);
		// Setting this routes every result, success or failure, to the by-device handlers along
		// with this id.
		this.deviceId = deviceId;
	}

	@Override
	public void processResponse(HttpResponse response, int requestCode) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int responseCode = response.getStatusLine().getStatusCode();

		if (responseCode == 200) { // Valid response
			try {
				String responseStr = EntityUtils.toString(response.getEntity());
				// An empty body is reported as -4, as are non-200 responses.
				if (!TextUtils.isEmpty(responseStr)) {
					if (deviceId != null) {
						EventManagementService.getInstance().handleGetTodaysEventCountByDeviceSuccess(deviceId,
								responseStr);
					} else {
						EventManagementService.getInstance().handleGetTodaysEventCountSuccess(responseStr);
					}
				} else {
					notifyError(-4, null);
				}

			} catch (Exception ex) {
				notifyError(-4, null);
				ex.printStackTrace();
				return;
			}
		} else {
			// The actual status code is dropped, so every non-200 reply is reported as -4.
			notifyError(-4, null);
		}
	}

	@Override
	public void notifyError(int errorCode, String errorMsg) {
		if (deviceId != null) {
			EventManagementService.getInstance().handleGetTodaysEventCountByDeviceFailure(errorCode, errorMsg, deviceId);
		} else {
			EventManagementService.getInstance().handleGetTodaysEventCountFailure(errorCode, errorMsg);
		}

	}
}
