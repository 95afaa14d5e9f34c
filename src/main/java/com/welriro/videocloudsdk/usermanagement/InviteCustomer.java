/*
 * Sends a PUT that invites a user, given an email, names and a scope, to the current customer's
 * account, and reports the result to UserManagementService. The constructor fills the XML template
 * and the customer-scoped URL once. formRequest wraps that body in a request, and parseResponse
 * maps the reply onto the service's invite success or failure callbacks, with notifyError as the
 * single failure path.
 */
package com.welriro.videocloudsdk.usermanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class InviteCustomer extends VCWebServiceBase
{
    private String _inviteUserUrl;
    /**
     * Body template in which the constructor replaces each token ($$, ??, **, %%) with one
     * HTML-encoded argument, so the element order is fixed here.
     */
    private String _inviteUserXml = "<user><userEmail>$$</userEmail><userFirstName>??</userFirstName><userLastName>**</userLastName><userScope>%%</userScope></user>";

    public InviteCustomer(String userEmail, String userFirstName, String userLastName, String userScope)
    {
        _inviteUserUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/customer_id/inviteuser";
        // htmlEncode escapes characters such as & and <, so a value like "a&b" is written as
        // "a&amp;b" and stays inside its element.
        _inviteUserXml = _inviteUserXml.replace("$$", TextUtils.htmlEncode(userEmail));
        _inviteUserXml = _inviteUserXml.replace("??", TextUtils.htmlEncode(userFirstName));
        _inviteUserXml = _inviteUserXml.replace("**", TextUtils.htmlEncode(userLastName));
        _inviteUserXml = _inviteUserXml.replace("%%", TextUtils.htmlEncode(userScope));
        // The literal path segment customer_id becomes the stored customer id; for example, id 42
        // gives base + "customer/42/inviteuser".
        _inviteUserUrl = _inviteUserUrl.replace("customer_id", IVCustomer.getInstance().getCustomerId());
    }

    @Override
    public HttpUriRequest formRequest()
    {
        HttpPut httpPut = null;
        try
        {
            httpPut = new HttpPut(_inviteUserUrl);
            httpPut.setEntity(new StringEntity(_inviteUserXml, HTTP.UTF_8));
            // addHeaders returns a generic request that is cast back to HttpPut; any exception
            // while building is logged and null is returned.
            httpPut = (HttpPut) addHeaders(httpPut);
        }
        catch (Exception e)
        {
            VCLog.error("WEBSERVICES", "InviteCustomer: formRequest: Exception->" + e.getMessage());
            httpPut = null;
        }
        return httpPut;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage)
    {
        UserManagementService.getInstance().handleInviteCustomerFailure(errorCode, errorMessage);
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
            try
            {
                // The body is read only to log it, and success does not depend on its content; a
                // failure to read it is reported as -4 instead.
                String responseInString = EntityUtils.toString(response.getEntity());
                VCLog.debug("WEBSERVICES", "InviteCustomer: parseResponse: xml->" + responseInString);
                UserManagementService.getInstance().handleInviteCustomerSuccess();
            }
            catch(Exception e)
            {
                VCLog.debug("WEBSERVICES", "InviteCustomer: parseResponse: Exception->" + e.getMessage());
                notifyError(-4, null);
            }
            break;
        case 400:
            // A 400 gets a fixed text, and every other status is passed on as its own code with no
            // message.
            notifyError(400, "Invalid Userid");
            break;
        default:
            notifyError(statusCode, null);
            break;
        }
    }
}
