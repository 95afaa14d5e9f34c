/*
 * Sends an HTTP DELETE to the customer's camera subscription endpoint and reports the outcome to
 * the SubscriptionManagementService singleton. The constructor builds the URL once from the server
 * base URL, the current customer id and the camera id. formRequest adds the base class headers to
 * that URL. parseResponse maps the status to a success or failure callback, and each callback
 * carries the camera id.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class CancelDeviceSubscrption extends VCWebServiceBase {

	/**
	 * URL template whose CUSTOMER_ID and CAMERA_ID placeholders are replaced in the constructor,
	 * so camera "c1" ends up as ".../customer/<customer id>/camera/c1/subscription".
	 */
	private String _cancelCameraSubscriptionUrl;

	private final String _cameraId;

	public CancelDeviceSubscrption(String cameraId) {
		_cancelCameraSubscriptionUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/camera/CAMERA_ID/subscription";

		_cameraId = cameraId;
		
		_cancelCameraSubscriptionUrl = _cancelCameraSubscriptionUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_cancelCameraSubscriptionUrl = _cancelCameraSubscriptionUrl.replace("CAMERA_ID", cameraId);
	}

	@Override
	public void notifyError(int httperrorcode, String errormessage) {
		SubscriptionManagementService.getInstance().handleCancelDeviceSubscriptionFailure(_cameraId, httperrorcode, errormessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestId) {
		// A null response is reported as code -7 with no message, so the caller still gets a
		// failure callback.
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int respCode = response.getStatusLine().getStatusCode();
		if (respCode == HttpStatus.SC_OK) {
			// Cancel Camera subscription is success
			SubscriptionManagementService.getInstance().handleCancelDeviceSubscriptionSuccess(_cameraId);	
		}
		else if (respCode == HttpStatus.SC_BAD_REQUEST){
			// A 400 status gets a fixed message, while any other status besides 200 passes through
			// with a null message.
			notifyError(HttpStatus.SC_BAD_REQUEST, "Invalid Userid");
		}
		else {
			notifyError(respCode, null);
		}
	}

	@Override
	public HttpUriRequest formRequest() {

		HttpDelete httpDelete = null;
		try {
			httpDelete = new HttpDelete(_cancelCameraSubscriptionUrl);
			return (HttpDelete) addHeaders(httpDelete);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "CancelCameraSubscription: formRequest: Exception->"+e.getMessage());
			return null;
		}
	}
}
