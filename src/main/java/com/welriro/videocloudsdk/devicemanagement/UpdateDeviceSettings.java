/*
 * Posts device settings XML to either the configuration or the metadata endpoint of one device,
 * picking the endpoint from the XML itself. The result is reported to DeviceManagementService,
 * keyed by device id. The constructor fixes both the URL and the body. formRequest wraps them in a
 * UTF-8 POST with headers, and parseResponse maps the status code to a success or failure
 * callback.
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
 * <p>Class to handle the UpdateDeviceSettings web service call.</p> 
 *
 */
class UpdateDeviceSettings extends VCWebServiceBase {
	
	/**
	 * <p>The web service URL.</p>
	 */
	private String _updateDeviceSettingsUrl;
	
	/**
	 * <p>The device settings xml.</p>
	 */
	private String _settingsXml = "";
	
	/**
	 * <p>The device id.</p>
	 */
	private String _deviceId;

	/**
	 * <p>Function to initialize the data required for the UpdateDeviceSettings.</p>
	 * 
	 * @param deviceId The id of the device.
	 * @param settingsXml The settings to be sent.
	 * 
	 */
	public UpdateDeviceSettings(String deviceId, String settingsXml) {
		_updateDeviceSettingsUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/$CAMERAID/$PART";
		
		_deviceId = deviceId;
		_settingsXml = settingsXml;
		
		_updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
		_updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$CAMERAID", deviceId);

		// The check is a plain substring test. "<configuration><a/></configuration>" is sent to
		// .../configuration, while "<metadata>...</metadata>" goes to .../metadata. An opening tag
		// with attributes, such as <configuration a="1">, does not match and is also sent to
		// metadata.
		if (settingsXml.contains("<configuration>")) {
			_updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$PART", "configuration");
		} else {
			_updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$PART", "metadata");
		}
	}
	
	@Override
	public HttpUriRequest formRequest() {
		try {
			HttpPost request = new HttpPost(_updateDeviceSettingsUrl);
			// If the entity or headers cannot be built, the error is logged and null is returned
			// in place of a request.
			request.setEntity(new StringEntity(_settingsXml, "UTF-8"));
			request = (HttpPost)addHeaders(request);
			return request;
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "UpdateDeviceSettings: formRequest: Exception->" + e.getMessage());
		}
		return null;
	}

	@Override
	public void notifyError(int errorType, String errorMsg) {
		DeviceManagementService.getInstance().handleUpdateDeviceSettingsFailure(_deviceId, errorType, errorMsg);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestSequenceId) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		// Statuses other than 200 and 400 pass the status line's reason phrase as the message,
		// where the sibling calls pass null.
		int status = response.getStatusLine().getStatusCode();
		if (status == 200) {
			DeviceManagementService.getInstance().handleUpdateDeviceSettingsSuccess(_deviceId);
		} else if (status == 400) {
			notifyError(400, "invalid userid");
		} else {
			notifyError(status, response.getStatusLine().getReasonPhrase());
		}
	}
	
	@Override
	public boolean canExecuteMultiple() {
		return true;
	}
}
