/*
 * Asks a fixed external JSON endpoint for the country name, reads its country_name field and
 * reports it to UserManagementService. The request is sent without the shared headers from
 * addHeaders, and canExecuteWithoutLogin returns true.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class DetectCountry extends VCWebServiceBase{
private final String _getCountryUrl = "http://freegeoip.net/json/";
	public DetectCountry(){
	}
	@Override
	public HttpUriRequest formRequest() {
		HttpGet httpget = new HttpGet(_getCountryUrl);
		return httpget;
	}

	@Override
	public void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleDetectCountryFailure(errorCode, errorMessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		// There is no null or status check here. A null response, a body that is not JSON or a
		// body without country_name throws inside the try and is reported as -6 "Failed to get
		// country".
		String countryName = "";
		try {
			String json = EntityUtils.toString(response.getEntity());
			JSONObject reader = new JSONObject(json);
			countryName  = reader.getString("country_name");
			VCLog.debug("WEBSERVICES", "DetectCountry: parseResponse: country->" + countryName);
			UserManagementService.getInstance().handleDetectCountrySuccess(countryName);
		}catch (Exception e) {
			VCLog.error("WEBSERVICES", "DetectCountry: parseResponse: Exception->" + e.getMessage());
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
			notifyError(-6, "Failed to get country");
		}
	}
	@Override
	public boolean canExecuteWithoutLogin() {
		return true;
	}

}
