/*
 * Sends a GET to the logout endpoint for the current customer and reports success or failure to
 * SessionManagementService. A 200 reply counts as success, while 400 and any other status are
 * mapped to fixed error messages.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The Class Logout. to implement API which makes a request to logout from IV cloud service.
 */
class Logout extends VCWebServiceBase
{

	private String _logoutUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/$CUSTOMER_ID/logout";

	/**
	 * Instantiates a new logout.
	 */
	public Logout()
	{
		// The customer id is read once at construction, so it must already be set, for instance by
		// a successful Login. String.replace throws a NullPointerException if it is null.
		this._logoutUrl = this._logoutUrl.replace("$CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
	}

	@Override
	public HttpUriRequest formRequest()
	{
		HttpGet httpGet = new HttpGet(this._logoutUrl);
		HttpUriRequest request = this.addHeaders(httpGet);
		return request;
	}

	@Override
	public void notifyError(int errorCode, String errorMessage)
	{
		SessionManagementService.getInstance().handleLogoutFailure(errorCode, errorMessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode)
	{
		if (response == null)
		{
			// As in Login, a null response is reported as -7.
			this.notifyError(-7, null);
			return;
		}

		int responseStatusCode = response.getStatusLine().getStatusCode();
		if (responseStatusCode == 200)
		{
			SessionManagementService.getInstance().handleLogoutSuccess();
		}
		else if (responseStatusCode == 400)
		{
			this.notifyError(400, "invalid userid");
		}
		else
		{
			this.notifyError(responseStatusCode, "Logout failed");
		}
	}

}
