/*
 * Updates the current customer's profile with a PUT of an XML customer record that holds only the
 * fields given non-empty values, and reports the result to UserManagementService. The constructor
 * resolves the customer URL and builds the body. formRequest wraps both into a request with the
 * shared headers, and parseResponse maps the status to the update success or failure callback,
 * treating a 409 the same as a 200.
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

class UpdateUserDetails extends VCWebServiceBase
{
    private String _updateUserDetailsUrl;
    private String _updateUserDetailsXml;

    public UpdateUserDetails(String firstName, String lastName, String userEmail, String country, String avatar, String orgPassword,
            String password, String stripe_id)
    {
        // The customer_id path segment is replaced by the stored id; for example, id 42 gives base
        // + "customer/42".
        _updateUserDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/customer_id";
        try
        {
            _updateUserDetailsUrl = _updateUserDetailsUrl.replace("customer_id", IVCustomer.getInstance().getCustomerId());
        }
        catch (Exception e)
        {
            // If the replacement throws, for example on a null id, the URL is left null and
            // failure -6 is reported at once from the constructor. formRequest then cannot build a
            // request and returns null.
            _updateUserDetailsUrl = null;
            VCLog.error("WEBSERVICES", "UpdateUserDetails: Constructor: Exception->" + e.getMessage());
            notifyError(-6, null);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("<customer>");
        // userType OWNER is always sent; every other element appears only when its argument is
        // neither null nor empty.
        builder.append("<userType>OWNER</userType>");
        if (!TextUtils.isEmpty(orgPassword))
        {
            // originalPassword is sent only when it is supplied, independently of whether a new
            // password is given.
            builder.append("<originalPassword>");
            builder.append(TextUtils.htmlEncode(orgPassword));
            builder.append("</originalPassword>");
        }

        if (!TextUtils.isEmpty(firstName))
        {
            builder.append("<name>");
            builder.append(TextUtils.htmlEncode(firstName));
            builder.append("</name>");
        }
        if (!TextUtils.isEmpty(lastName))
        {
            builder.append("<lastName>");
            builder.append(TextUtils.htmlEncode(lastName));
            builder.append("</lastName>");
        }

        if (!TextUtils.isEmpty(userEmail))
        {
            builder.append("<email>");
            builder.append(TextUtils.htmlEncode(userEmail));
            builder.append("</email>");
        }

        if (!TextUtils.isEmpty(password))
        {
            builder.append("<password>");
            builder.append(TextUtils.htmlEncode(password));
            builder.append("</password>");
        }

        // The metadata wrapper is written only when at least one of country, stripe_id or avatar
        // is set, so an empty metadata element is never sent.
        if (!TextUtils.isEmpty(country)||!TextUtils.isEmpty(avatar) || !TextUtils.isEmpty(stripe_id))
        {
            builder.append("<metadata>");
            // Inside metadata, the order is country, then stripe_id, then avatar.
            if (!TextUtils.isEmpty(country))
            {
                builder.append("<country>");
                builder.append(TextUtils.htmlEncode(country));
                builder.append("</country>");
            }
            if (!TextUtils.isEmpty(stripe_id))
            {
                builder.append("<stripe_id>");
                builder.append(TextUtils.htmlEncode(stripe_id));
                builder.append("</stripe_id>");
            }
            if (!TextUtils.isEmpty(avatar))
            {
                builder.append("<avatar>");
                builder.append(TextUtils.htmlEncode(avatar));
                builder.append("</avatar>");
            }
            builder.append("</metadata>");
        }
        builder.append("</customer>");
        // Example: with only firstName "Ann" set, the body is
        // "<customer><userType>OWNER</userType><name>Ann</name></customer>".
        _updateUserDetailsXml = builder.toString();
    }

    @Override
    public HttpUriRequest formRequest()
    {
        HttpPut request = null;
        try
        {
            request = new HttpPut(_updateUserDetailsUrl);
            request.setEntity(new StringEntity(_updateUserDetailsXml, HTTP.UTF_8));
            // The generic result of addHeaders is cast back to HttpPut; any exception while
            // building is logged and null is returned.
            request = (HttpPut) addHeaders(request);
        }
        catch (Exception e)
        {
            VCLog.error("WEBSERVICES", "UpdateUserDetails: formRequest: Exception->" + e.getMessage());
            request = null;
        }
        return request;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage)
    {
        UserManagementService.getInstance().handleUpdateUserDetailsFailure(errorCode, errorMessage);
    }

    @Override
    public void parseResponse(HttpResponse response, int socketTimeout)
    {
        if (response == null)
        {
            // A missing response is reported as code -7 with no message.
            notifyError(-7, null);
            return;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        switch (statusCode)
        {
            case 200:
            // A 409 falls through to the same success callback as a 200.
            case 409:
                UserManagementService.getInstance().handleUpdateUserDetailsSuccess();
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
