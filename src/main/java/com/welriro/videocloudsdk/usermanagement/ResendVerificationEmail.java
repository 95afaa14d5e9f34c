/*
 * Asks the server to resend the verification email with a GET whose query carries the email and
 * customer id, then reports the outcome to UserManagementService. Unlike the other calls here,
 * parseResponse reads the body for every status. This lets a 400 carry the server's own error
 * text, which getErrorMessageFromResponse extracts.
 */
package com.welriro.videocloudsdk.usermanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class ResendVerificationEmail extends VCWebServiceBase
{
    private String _getResendVerificationEmailUrl;

    public ResendVerificationEmail(String emailId, String customerId)
    {
        // Both placeholders are filled by plain string replacement with no URL encoding, so the
        // values are inserted exactly as given.
        _getResendVerificationEmailUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/resendemail?emailId=$EMAIL_ID&customerId=$CUSTOMER_ID";
        _getResendVerificationEmailUrl = _getResendVerificationEmailUrl.replace("$CUSTOMER_ID", customerId);
        // When emailId is null or empty, the $EMAIL_ID token is left in the URL unchanged.
        if (!TextUtils.isEmpty(emailId))
        {
            _getResendVerificationEmailUrl = _getResendVerificationEmailUrl.replace("$EMAIL_ID", emailId);
        }
    }

    @Override
    public HttpUriRequest formRequest()
    {
        HttpGet httpGet = new HttpGet(_getResendVerificationEmailUrl);
        // The shared headers come from addHeaders, whose generic result is cast back to HttpGet.
        httpGet = (HttpGet) addHeaders(httpGet);
        return httpGet;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage)
    {
        UserManagementService.getInstance().handleResendVerificationEmailFailure(errorCode, errorMessage);
    }

    @Override
    public void parseResponse(HttpResponse response, int socketTimeout)
    {
        if(response == null)
        {
            notifyError(-7, null);
            return;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        // The body is read before the status is examined; if reading fails, the call ends with -4
        // whatever the status was.
        String responseInString = "";
        try
        {
            responseInString = EntityUtils.toString(response.getEntity());
        }
        catch(Exception e)
        {
            notifyError(-4, null);
            e.printStackTrace();
            return;
        }
        VCLog.debug("WEBSERVICES", "ResendVerificationEmail: parseResponse: xml->" + responseInString);
        switch (statusCode)
        {
            case 200:
                UserManagementService.getInstance().handleResendVerificationEmailSuccess();
                break;
            case 400:
                // For a 400, the message is taken from the response body through the base class
                // helper rather than from a fixed text.
                String errorMessage = getErrorMessageFromResponse(responseInString);
                notifyError(400, errorMessage);
                break;
            default:
                notifyError(statusCode, null);
                break;
        }
    }
}
