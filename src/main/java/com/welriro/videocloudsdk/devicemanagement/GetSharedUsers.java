/*
 * Asks the server which users a given device is shared with, by sending a GET request, and passes
 * the outcome to DeviceManagementService. The constructor fills the URL template with the customer
 * id and the device id. formRequest turns that URL into an HttpGet with headers, or returns null
 * if the constructor failed. Every success and failure callback carries the stored device id, so
 * the service can tell which device a reply belongs to.
 */
package com.welriro.videocloudsdk.devicemanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * <p>Class to handle the GetSharedUsers web service call.</p> 
 * 
 * 
 */
class GetSharedUsers extends VCWebServiceBase {
	/**
	 * <p>The web service URL.</p>
	 */
	private String _getSharedUsersURL;
	
	/**
	 * <p>The device id.</p>
	 */
	private String _deviceId;
	
	/**
	 * <p>Function to initialize the data required for the GetSharedUsers.</p>
	 * 
	 * @param deviceId The id of the device.
	 * 
	 */
	public GetSharedUsers(String deviceId) {
		// The literal words customer_id and camera_id are placeholders that the lines below
		// replace; customer 42 and device cam7 give "customer/42/device/cam7/share".
		_getSharedUsersURL = IVServerSettings.getInstance().getDmsUrl() + "customer/customer_id/device/camera_id/share";
	
		try {
			_deviceId = deviceId;
			// String.replace throws a NullPointerException when the replacement is null, so a
			// missing customer id or device id falls into the catch below.
			_getSharedUsersURL = _getSharedUsersURL.replace("customer_id", IVCustomer.getInstance().getCustomerId());
			_getSharedUsersURL = _getSharedUsersURL.replace("camera_id", _deviceId);
		} catch (Exception e) {
			// Clearing the URL makes formRequest return null, and the failure is reported at once
			// with type -6.
			_getSharedUsersURL = null;
			VCLog.error("WEBSERVICES", "GetSharedUsers: Constructor: Exception->" + e.getMessage());
			notifyError(-6, null);
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		if (_getSharedUsersURL == null) {
			return null;
		}

		HttpGet request = new HttpGet(_getSharedUsersURL);
		request = (HttpGet)addHeaders(request);
		return request;
	}

	@Override
	public void notifyError(int errorType, String errorMsg) {
		DeviceManagementService.getInstance().handleGetShareDeviceUsersFailure(_deviceId, errorType, errorMsg);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestSequenceId) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		// A 200 with a non-empty body goes to the success handler; an empty body or a failure
		// reading it gives -4; a 400 gets a fixed message; any other status is passed on as the
		// error type.
		int status = response.getStatusLine().getStatusCode();
		if (status == 200) {
			try {
				String responseText = EntityUtils.toString(response.getEntity());
				if (!TextUtils.isEmpty(responseText)) {
					DeviceManagementService.getInstance().handleGetShareDeviceUsersSuccess(responseText, _deviceId);
				} else {
					notifyError(-4, null);
				}
			} catch (Exception e) {
				notifyError(-4, null);
				e.printStackTrace();
			}
		} else if (status == 400) {
			notifyError(400, "invalid userid");
		} else {
			notifyError(status, null);
		}
	}
}
