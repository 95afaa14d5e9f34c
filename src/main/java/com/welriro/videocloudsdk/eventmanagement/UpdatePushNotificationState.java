/*
 * Sends a POST that sets a mobile's push notification state for the current customer on the AMS
 * server. The constructor puts the customer id, mobile id and state into the URL path; formRequest
 * adds a date header plus several values hashed with that same date. parseResponse reports success
 * on 200 or 409, and sends every other result to the failure handler of EventManagementService.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * This class has the logic for updating the push notification state on the cloud server.
 */
class UpdatePushNotificationState extends VCWebServiceBase {

	public UpdatePushNotificationState(String mobileId, String state) {

		// For example, state "on" ends the path with ".../mobile/<mobileId>/on".
		_updateStateUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "notification/customer/" + "$CUSTOMER_ID" + "/"
				+ "mobile"+"/"+"$MOBILE_ID"
				+"/$state";
		
		try {
			_updateStateUrl = _updateStateUrl.replace(
					"$CUSTOMER_ID", IVCustomer
							.getInstance().getCustomerId());
			
			_updateStateUrl = _updateStateUrl.replace(
					"$MOBILE_ID", mobileId);
			
			_updateStateUrl = _updateStateUrl.replace("$state", state);
			
			VCLog.debug("WEBSERVICES",
					"UpdatePushNotificationState: URL: url->"
							+ _updateStateUrl);
			
		} catch (Exception e) {
			// A null URL records the failure, and formRequest then returns null instead of a
			// request.
			_updateStateUrl = null;
			VCLog.error("WEBSERVICES",
					"UpdatePushNotificationState: Constructor: Exception->"
							+ e.getMessage());
		}
	}

	@Override
	public HttpUriRequest formRequest() {

		if (_updateStateUrl == null)
			return null;
		
		HttpPost method = new HttpPost(_updateStateUrl);
		
		// The date is read once and appended to each hashed value, so all hashes match the date
		// header sent.
		String date = DateTimeUtils.getFormattedDateForWebservices();
		
		// Add date to request
		method.addHeader("date", date);

		IVSessionData sessionObj = IVSessionData.getInstance();

		// Add sessionKey to the request
		method.addHeader("sessionKey",
				sessionObj.getSessionKey());
		
		String localId;
		// String.valueOf below turns a null id into the text "null" before hashing.
		if (sessionObj.isExternalSession()) {
			localId = sessionObj.getLocalId();
		} else {
			localId = DeviceUtils.getDeviceMacId();
		}

		// Add localId to the request
		method.addHeader(
				"localId",
				EncryptionUtils
						.getDataShaHashed((new StringBuilder(String.valueOf(localId))
								.append(date).toString())));

		// Add partnerId to the request

		method.addHeader(
				"partnerId",
				EncryptionUtils
						.getDataShaHashed(new StringBuilder(String.valueOf(IVServerSettings
								.getInstance().getPartnerId())).append(date).toString()));

		// Add sessionSecret to the request
		method.addHeader(
				"sessionSecret",
				EncryptionUtils.getDataShaHashed(new StringBuilder(String.valueOf(sessionObj.getSessionSecret()))
								.append(date).toString()));

		// setHeader replaces any Accept header already present.
		method.setHeader("Accept", "*/*");

		return method;
	}

	@Override
	public void notifyError(int errCode, String errMsg) {
		
		EventManagementService.getInstance().handleUpdatePushNotificationStateFailure(
				errCode, errMsg);
		
	}

	@Override
	public void parseResponse(HttpResponse response, int webServiceCancelID) {

		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int statusCode = response.getStatusLine().getStatusCode();

		// 409 is handled the same as 200.
		if (statusCode == 200
				|| statusCode == 409) {

			EventManagementService.getInstance().handleUpdatePushNotificationStateSuccess();

		} else {
			
			if (statusCode == 400) {
	
				notifyError(400,
						"Authentication error");
	
			} else {
				// The webServiceCancelID is passed as the error code, not the HTTP status.
				notifyError(webServiceCancelID, "Failed to update state");
			}
		}
	}

	private String _updateStateUrl;
	
	@Override
	public boolean canExecuteMultiple() {
		return true;
	}
}
