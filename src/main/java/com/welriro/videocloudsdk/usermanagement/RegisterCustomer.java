/*
 * Registers a new owner account by POSTing an XML customer record to the customer collection URL
 * and reports the result to UserManagementService. The constructor HTML-encodes the six inputs
 * into a fixed template. formRequest attaches that template as a UTF-8 body with the shared
 * headers, and parseResponse turns the status code into the register success or failure callback.
 */
package com.welriro.videocloudsdk.usermanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

class RegisterCustomer extends VCWebServiceBase
{
    private String _registerCustomerUrl;
    /**
     * userType is always OWNER, and country and avatar sit inside a metadata element; each $ token
     * is replaced by one encoded constructor argument.
     */
    private String _registerCustomerXml = "<customer><name>$NAME</name><lastName>$LAST_NAME</lastName><email>$EMAIL</email><password>$PASSWORD</password><userType>OWNER</userType>" +
    "<metadata><country>$COUNTRY</country><avatar>$AVATAR</avatar></metadata></customer>";

    public RegisterCustomer(String userFirstName, String userLastName, String userEmail, String password, String country, String avatar)
    {
        // No customer id is involved here, because the account is created at the collection path
        // ending in "customer/".
        _registerCustomerUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/";
        _registerCustomerXml = _registerCustomerXml.replace("$NAME", TextUtils.htmlEncode(userFirstName));
        _registerCustomerXml = _registerCustomerXml.replace("$LAST_NAME", TextUtils.htmlEncode(userLastName));
        _registerCustomerXml = _registerCustomerXml.replace("$EMAIL", TextUtils.htmlEncode(userEmail));
        _registerCustomerXml = _registerCustomerXml.replace("$PASSWORD", TextUtils.htmlEncode(password));
        _registerCustomerXml = _registerCustomerXml.replace("$COUNTRY", TextUtils.htmlEncode(country));
        _registerCustomerXml = _registerCustomerXml.replace("$AVATAR", TextUtils.htmlEncode(avatar));
    }

    @Override
    public HttpUriRequest formRequest()
    {
        HttpPost httpPost = null;
        try
        {
            httpPost = new HttpPost(_registerCustomerUrl);
            httpPost.setEntity(new StringEntity(_registerCustomerXml, HTTP.UTF_8));
            // The generic result of addHeaders is cast back to HttpPost; any exception while
            // building is logged and null is returned.
            httpPost = (HttpPost) addHeaders(httpPost);
        }
        catch(Exception e)
        {
            VCLog.error("GENERAL", "Exception->" + e.getMessage());
            httpPost = null;
        }
        return httpPost;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage)
    {
        UserManagementService.getInstance().handleRegisterCustomerFailure(errorCode, errorMessage);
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
            // Only the status code decides the outcome; the response body is never read.
            UserManagementService.getInstance().handleRegisterCustomerSuccess();
            break;
        case 409:
            // A 409 conflict is reported with a fixed text, and any other status is passed on as
            // its own code with no message.
            notifyError(409, "Login name not unique");
            break;
        default:
            notifyError(statusCode, null);
            break;
        }
    }
}
