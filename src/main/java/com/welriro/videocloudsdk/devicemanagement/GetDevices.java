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
 * <p>Class to request details of all the devices.<br />
 * Optionally the device meta information is requested as well.</p>
 * 
 */
class GetDevices extends VCWebServiceBase {
	/**
	 * <p>The url to request.</p>
	 */
	private String _getCamerasUrl;
	
	/**
	 * <p>The meta option to send.</p>
	 */
	private String _metaOption = null;
	
	/**
	 * <p>Create the GetDevices object.<br />
	 * Initialize the url by replacing the place holders with the actual values.</p>
	 */
	public GetDevices() {
		_getCamerasUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/$OPTION";
		
		// A null customer id makes replace() throw. The URL is then null, -6 is reported, and
		// formRequest() builds no request.
		try {
			_getCamerasUrl = _getCamerasUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
			// Drops the slash together with the placeholder, so customer id 42 gives a URL ending
			// in "customer/42/device".
			_getCamerasUrl = _getCamerasUrl.replace("/$OPTION", "");
		} catch (Exception e) {
			_getCamerasUrl = null;
			VCLog.error("WEBSERVICES", "GetDevices: Constructor: Exception->" + e.getMessage());
			notifyError(-6, null);
		}

	}
	
	/**
	 * <p>Create the GetDevices object with meta information.<br />
	 * Initialize the url by replacing the place holders with the actual values.</p>
	 * 
	 * @param metaOption The meta option appended to the url.
	 */
	public GetDevices(String metaOption) {
		_getCamerasUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/$OPTION";
		
		try {
			// Set before the replaces, so a failure here reaches the meta failure handler. An
			// empty option goes to the plain one.
			_metaOption = metaOption;
			_getCamerasUrl = _getCamerasUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
			// The option takes the place of "/$OPTION" including its slash. "/x" gives
			// ".../device/x", while "x" gives ".../devicex". A null option throws and reports -6.
			_getCamerasUrl = _getCamerasUrl.replace("/$OPTION", _metaOption);
		} catch (Exception e) {
			_getCamerasUrl = null;
			VCLog.error("WEBSERVICES", "GetDevices: Constructor: Exception->" + e.getMessage());
			notifyError(-6, null);
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		// Null only after a constructor failure, which has already reported -6.
		if (_getCamerasUrl == null) {
			return null;
		}

		HttpGet request = new HttpGet(_getCamerasUrl);
		request = (HttpGet)addHeaders(request);
		return request;
	}

	/**
	 * Routes by whether a non-empty meta option was given, matching the success routing in
	 * parseResponse().
	 */
	@Override
	public void notifyError(int errorType, String errorMsg) {
		if (!TextUtils.isEmpty(_metaOption)) {
			DeviceManagementService.getInstance().handleGetDevicesWithMetaFailure(errorType, errorMsg);
		} else {
			DeviceManagementService.getInstance().handleGetDevicesFailure(errorType, errorMsg);
		}
	}

	/**
	 * -7 means no response, and -4 means an empty or unreadable body. A 400 reports "invalid
	 * userid".
	 */
	@Override
	public void parseResponse(HttpResponse response, int requestSequenceId) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int status = response.getStatusLine().getStatusCode();
		if (status == 200) {
			try {
				String responseText = EntityUtils.toString(response.getEntity());
				if (!TextUtils.isEmpty(responseText)) {
					if (!TextUtils.isEmpty(_metaOption)) {
						DeviceManagementService.getInstance().handleGetDevicesWithMetaOptionSuccess(responseText);
					} else {
						DeviceManagementService.getInstance().handleGetDevicesSuccess(responseText);
					}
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
