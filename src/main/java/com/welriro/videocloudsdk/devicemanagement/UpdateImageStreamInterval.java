/*
 * Sets how often a device's image stream produces images by posting a one-value XML body, then
 * reports the result to DeviceManagementService, keyed by device id. The URL and the body are
 * templates, and the constructor fills both. formRequest posts the finished body as UTF-8, and
 * parseResponse decides success or failure from the status code alone.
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
 * <p>Class to handle the UpdateImageStreamInterval web service call.</p> 
 *
 */
class UpdateImageStreamInterval extends VCWebServiceBase {
	
	/**
	 * <p>The web service URL.</p>
	 */
	private String _updateImageStreamIntervalUrl;
	
	/**
	 * <p>The image stream interval xml.</p>
	 */
	private String _updateImageStreamIntervalXml = "<imageStream><interval>##</interval></imageStream>";
	
	/**
	 * <p>The device id.</p>
	 */
	private String _deviceId;

	/**
	 * <p>Function to initialize the data required for the UpdateImageStreamInterval.</p>
	 * 
	 * @param deviceId The id of the device.
	 * @param interval The image stream interval.
	 * 
	 */
	public UpdateImageStreamInterval(String deviceId, int interval) {
		// This URL uses ## for the customer and $$ for the device; the body template also uses ##,
		// but it is a separate string, so the two replacements do not interfere.
		_updateImageStreamIntervalUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/##/device/$$/imagestream";
		
		_deviceId = deviceId;
		
		// The customer id is substituted first, so any "$$" inside it would then be replaced by
		// the device id on the next line.
		_updateImageStreamIntervalUrl = _updateImageStreamIntervalUrl.replace("##", IVCustomer.getInstance().getCustomerId());
		_updateImageStreamIntervalUrl = _updateImageStreamIntervalUrl.replace("$$", deviceId);
		
		// The int becomes decimal text with no range check; an interval of 30 gives
		// "<imageStream><interval>30</interval></imageStream>", and -5 would be sent as "-5".
		_updateImageStreamIntervalXml = _updateImageStreamIntervalXml.replace("##", interval+"");
		
	}
	
	@Override
	public HttpUriRequest formRequest() {
		try {
			HttpPost request = new HttpPost(_updateImageStreamIntervalUrl);
			request.setEntity(new StringEntity(_updateImageStreamIntervalXml, "UTF-8"));
			request = (HttpPost)addHeaders(request);
			return request;
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "UpdateImageStreamInterval: formRequest: Exception->" + e.getMessage());
		}
		return null;
	}

	@Override
	public void notifyError(int errorType, String errorMsg) {
		DeviceManagementService.getInstance().handleUpdateImageStreamIntervalFailure(_deviceId, errorType, errorMsg);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestSequenceId) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int status = response.getStatusLine().getStatusCode();
		// 200 reports success; 400 gets a fixed message; any other status becomes the error type,
		// with no message.
		if (status == 200) {
			DeviceManagementService.getInstance().handleUpdateImageStreamIntervalSuccess(_deviceId);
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
