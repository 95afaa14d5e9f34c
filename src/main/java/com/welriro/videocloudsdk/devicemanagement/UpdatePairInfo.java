/*
 * Sends pairing details for one device (customer id, device token and locale) as an XML POST, then
 * reports the outcome to DeviceManagementService, keyed by device id. The URL carries only the
 * device id, while the customer id travels in the body. The constructor fills both templates.
 * formRequest wraps the body in a UTF-8 POST with headers, and parseResponse checks only the
 * status code.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * <p>Class to handle the UpdatePairInfo web service call.</p> 
 * 
 */
class UpdatePairInfo extends VCWebServiceBase {
	
	/**
	 * <p>The web service URL.</p>
	 */
	private String _pairDeviceUrl;
	
	/**
	 * <p>The pair camera xml.</p>
	 */
	private String _parCameraXml = "<devicePair><customerId>$CUSTID</customerId><deviceToken>$CAMERATOKEN</deviceToken><locale>$LOCALE</locale></devicePair>";
	
	/**
	 * <p>The device id.</p>
	 */
	private String _deviceId;

	/**
	 * <p>Function to initialize the data required for the UpdatePairInfo.</p>
	 * 
	 * @param deviceId The id of the device.
	 * @param cameraToken The device token.
	 * @param locale The locale to send.
	 * 
	 */
	public UpdatePairInfo(String deviceId, String cameraToken, String locale) {
		_pairDeviceUrl = IVServerSettings.getInstance().getDmsUrl() + "device/$CAMERAID/pair/info";

		_deviceId = deviceId;
		
		_pairDeviceUrl = _pairDeviceUrl.replace("$CAMERAID", deviceId);
		// Each value is placed as given. Customer 42, token abc and locale en_US give
		// "<devicePair><customerId>42</customerId><deviceToken>abc</deviceToken><locale>en_US</locale></devicePair>".
		_parCameraXml = _parCameraXml.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
		// A null token or locale makes String.replace throw here, and the constructor has no
		// catch, so the exception reaches the caller.
		_parCameraXml = _parCameraXml.replace("$CAMERATOKEN", cameraToken);
		_parCameraXml = _parCameraXml.replace("$LOCALE", locale);
	}

	@Override
	public HttpUriRequest formRequest() {
		try {
			// If building the entity or adding headers throws, the error is logged and null is
			// returned instead of a request.
			HttpPost request = new HttpPost(_pairDeviceUrl);
			request.setEntity(new StringEntity(_parCameraXml, "UTF-8"));
			request = (HttpPost)addHeaders(request);
			return request;
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "PairCamera: formRequest: Exception->" + e.getMessage());
		}
		return null;
	}

	@Override
	public void notifyError(int errorType, String errorMsg) {
		DeviceManagementService.getInstance().handleUpdatePairInfoFailure(_deviceId, errorType, errorMsg);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestSequenceId) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int status = response.getStatusLine().getStatusCode();
		if (status == 200) {
			DeviceManagementService.getInstance().handleUpdatePairInfoSuccess(_deviceId);
		} else if (status == 400) {
			// Unlike the other calls in this package, a 400 here is reported as an invalid device
			// id rather than an invalid user id.
			notifyError(400, "Client cannot update pairing for device. Device ID not valid");
		} else {
			notifyError(status, null);
		}
	}
}
