/*
 * Requests a password reset for an email address by a GET to the forgotPassword path and reports
 * success or failure to UserManagementService; the URL is fixed in the constructor, and
 * formRequest only adds the shared headers.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * This class sends a request to the server to reset the password
 */
class ResetPassword extends VCWebServiceBase
{
    private String _getResetPasswordUrl;

    /**
     * Constructor
     * 
     * @param emailId String
     *
     */
    public ResetPassword(String emailId)
    {
        _getResetPasswordUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/forgotPassword/$EMAIL_ID";
        _getResetPasswordUrl = _getResetPasswordUrl.replace("$EMAIL_ID", emailId);
    }

    @Override
    public HttpUriRequest formRequest()
    {
        HttpGet httpGet = new HttpGet(_getResetPasswordUrl);
        httpGet = (HttpGet) addHeaders(httpGet);
        return httpGet;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage)
    {
        UserManagementService.getInstance().handleResetPasswordFailure(errorCode, errorMessage);
    }

    @Override
    public void parseResponse(HttpResponse response, int socketTimeout)
    {
        if(response == null)
        {
            // A missing response is reported as code -7 with no message.
            notifyError(-7, null);
            return;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        switch(statusCode)
        {
            case 200:
                UserManagementService.getInstance().handleResetPasswordSuccess();
                break;
            case 400:
                // A 400 gets a fixed text, and other statuses are passed on as their own code; the
                // body is never read.
                notifyError(400, "Invalid Userid");
                break;
            default:
                notifyError(statusCode, null);
                break;
        }
    }
}
