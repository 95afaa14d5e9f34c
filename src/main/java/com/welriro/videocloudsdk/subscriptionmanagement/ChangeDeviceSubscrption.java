/*
 * Posts an XML subscription body for one device to the customer's device subscription endpoint and
 * reports the result to SubscriptionManagementService. The constructor fills in both the URL and
 * the XML body from its arguments, so the request is fully fixed once the object is built.
 * formRequest only attaches that body and the base class headers. On success the callback receives
 * the camera id together with the product id; on failure it receives the camera id, a status code
 * and a message.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

class ChangeDeviceSubscrption extends VCWebServiceBase{

	private final String _productId;
	private String _changeCameraSubscriptionUrl;


	private final String _cameraId;
	/**
	 * Body template: each upper-case placeholder is replaced once in the constructor, while
	 * receiptFrom stays fixed as WEBSTORE.
	 */
	private String _cameraSubscriptionXml = "<subscription>" +
			"<receiptData>RECEIPT_DATA</receiptData>" +
			"<customerId>CUSTOMER_ID</customerId>" +
			"<receiptFrom>WEBSTORE</receiptFrom>" +
			"<consumable>IS_CONSUMABLE</consumable>" +
			"<productId>PRODUCT_ID</productId>" +
			"<useSandbox>USE_SANDBOX</useSandbox>" +
			"<addonperiod>ADD_ON_PERIOD</addonperiod>" +
			"</subscription>";

	/**
	 * The booleans and the add-on period are written in Java's text form, so isConsumable false,
	 * useSandbox true and add_on_period 3 give <consumable>false</consumable>,
	 * <useSandbox>true</useSandbox> and <addonperiod>3</addonperiod>.
	 */
	public ChangeDeviceSubscrption(String cameraId, String receiptData, 
			String productId, String customerId, boolean isConsumable, 
			boolean useSandbox, int add_on_period) {

		_changeCameraSubscriptionUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/device/CAMERA_ID/subscription";

		_cameraId = cameraId;
		_productId = productId;

		// Both the URL and the body take the customer id from the IVCustomer singleton, while the
		// camera id comes from the argument.
		_changeCameraSubscriptionUrl = _changeCameraSubscriptionUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_changeCameraSubscriptionUrl = _changeCameraSubscriptionUrl.replace("CAMERA_ID", cameraId);

		_cameraSubscriptionXml = _cameraSubscriptionXml.replace("RECEIPT_DATA", receiptData);
		_cameraSubscriptionXml = _cameraSubscriptionXml.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_cameraSubscriptionXml = _cameraSubscriptionXml.replace("PRODUCT_ID", productId);
		_cameraSubscriptionXml = _cameraSubscriptionXml.replace("IS_CONSUMABLE", ""+isConsumable);
		_cameraSubscriptionXml = _cameraSubscriptionXml.replace("USE_SANDBOX", ""+useSandbox);
		_cameraSubscriptionXml = _cameraSubscriptionXml.replace("ADD_ON_PERIOD", ""+add_on_period);
	}

	@Override
	public void notifyError(int httperrorcode, String errormessage) {
		SubscriptionManagementService.getInstance().handleChangeDeviceSubscriptionFailure(_cameraId, httperrorcode, errormessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestId) {
		// A null response is reported as code -7 with no message, and parsing stops there.
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int respCode = response.getStatusLine().getStatusCode();
		if (respCode == HttpStatus.SC_OK) {
			// change Camera subscription is success
			SubscriptionManagementService factory = SubscriptionManagementService.getInstance();
			factory.handleChangeDeviceSubscriptionSuccess(_cameraId, _productId );
		}
		else if (respCode == HttpStatus.SC_BAD_REQUEST){
			notifyError(HttpStatus.SC_BAD_REQUEST, "Invalid Userid");
		}
		else {
			notifyError(respCode, null);
		}
	}

	@Override
	public HttpUriRequest formRequest() {

		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(_changeCameraSubscriptionUrl);
			// The body is sent as a UTF-8 string entity. If this step or adding the headers
			// throws, the exception is logged and formRequest returns null.
			httpPost.setEntity(new StringEntity(_cameraSubscriptionXml, "UTF-8"));
			return (HttpPost) addHeaders(httpPost);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "ChangeCameraSubscription: formRequest: Exception->"+e.getMessage());
			return null;
		}
	}
}
