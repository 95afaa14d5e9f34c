/*
 * Looks up a customer by email address and passes the raw response body, unparsed, to
 * UserManagementService. Parsing is left to the receiver.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class GetCustomerDetailsByEmail extends VCWebServiceBase{
	private  String _getCustomerDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/email/$EMAIL_ID";
	public GetCustomerDetailsByEmail(String emailId){
		// The email is put into the path exactly as given by a literal replace, and a null email
		// makes replace throw.
		_getCustomerDetailsUrl = _getCustomerDetailsUrl.replace("$EMAIL_ID", emailId);
	}
	@Override
	public HttpUriRequest formRequest() {
		HttpGet httpget = new HttpGet(_getCustomerDetailsUrl);
		httpget = (HttpGet) addHeaders(httpget);
		return httpget;
	}

	@Override
	public void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleGetCustomerByEmailFailure(errorCode, errorMessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		if(response == null){
			notifyError(-7, null);
			
			return;
		}
		// Statuses 400 and 401 both carry the message "Invalid Userid" with their own code, and
		// other statuses pass their code with no message. A missing response gives -7, and a
		// failure reading the body gives -4.
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			try {
				String xml = EntityUtils.toString(response.getEntity());
				UserManagementService.getInstance().handleGetCustomerByEmailSuccess(xml);
			}catch (Exception e) {
				VCLog.error("WEBSERVICES", "GetCustomerDetailsByEmail: parseResponse: Exception->" + e.getMessage());
				notifyError(-4, null);

			}
		}else if(statusCode == 400){
			String message = "Invalid Userid";
			notifyError(400, message);
		}else if(statusCode == 401){
			String message = "Invalid Userid";
			notifyError(401, message);
		}else{
			notifyError(statusCode, null);
		}
	}

}
