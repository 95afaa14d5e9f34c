/*
 * Shares one device by sending caller-supplied XML in a POST, then reports the result to
 * DeviceManagementService, keyed by device id. The constructor fixes the URL and the body once.
 * formRequest builds a fresh POST from them on each call. parseResponse looks only at the status
 * code and never reads the response body.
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
 * <p>Class to handle the ShareDevice web service call.</p> 
 *
 */
class ShareDevice extends VCWebServiceBase {
	
	/**
	 * <p>The web service URL.</p>
	 */
	private String _shareDeviceUrl;
	
	/**
	 * <p>The share device xml.</p>
	 */
	private String _shareDeviceXml = "";
	
	/**
	 * <p>The device id.</p>
	 */
	private String _deviceId;
	
	/**
	 * <p>Function to initialize the data required for the ShareDevice.</p>
	 * 
	 * @param deviceId The id of the device.
	 * @param xml The xml to be sent.
	 * 
	 */
	public ShareDevice(String deviceId, String xml) {
		_shareDeviceUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/$CAMERAID/share";
		
		_deviceId = deviceId;
		_shareDeviceXml = xml;
		
		// The $-prefixed placeholders are matched literally, because String.replace does not use
		// regular expressions, so the $ needs no escaping.
		_shareDeviceUrl = _shareDeviceUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
		_shareDeviceUrl = _shareDeviceUrl.replace("$CAMERAID", deviceId);
	}
	
	@Override
	public HttpUriRequest formRequest() {
		try {
			HttpPost request = new HttpPost(_shareDeviceUrl);
			// The XML goes out as a UTF-8 body; if building the entity or adding headers throws,
			// the error is logged and null is returned instead of a request.
			request.setEntity(new StringEntity(_shareDeviceXml, "UTF-8"));
			request = (HttpPost)addHeaders(request);
			return request;
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "UpdateDeviceSettings: formRequest: Exception->" + e.getMessage());
		}
		return null;
	}

	@Override
	public void notifyError(int errorType, String errorMsg) {
		DeviceManagementService.getInstance().handleShareDeviceFailure(_deviceId, errorType, errorMsg);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestSequenceId) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int status = response.getStatusLine().getStatusCode();
		// 200 reports success with the device id; 400 reports a fixed message; any other status is
		// passed on as the error type, with no message.
		if (status == 200) {
			DeviceManagementService.getInstance().handleShareDeviceSuccess(_deviceId);
		} else if (status == 400) {
			notifyError(400, "invalid userid");
		} else {
			notifyError(status, null);
		}
	}
	
	@Override
	public boolean canExecuteMultiple() {
		return true;
	}
}
