/*
 * Sends an HTTP DELETE to the share endpoint of one device of the current customer and reports the
 * outcome to DeviceManagementService by device id. There are two constructors: one targets the
 * share path alone, and the other adds one user's e-mail as the customerEmail query parameter.
 * Both then fill the customer and device placeholders. parseResponse turns the status code into a
 * call on the service's shared-user success or failure handler.
 */
package com.welriro.videocloudsdk.devicemanagement;

import android.net.Uri;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class DeleteSharedUser extends VCWebServiceBase {

    private String _deviceId;
    private String _deleteSharedUserUrl;

    public DeleteSharedUser(String deviceId) {
        this._deleteSharedUserUrl = IVServerSettings.getInstance().getDmsUrl()
                + "customer/customer_id/device/camera_id/share";

        this._deviceId = deviceId;
        this._deleteSharedUserUrl = this._deleteSharedUserUrl.replace("customer_id",
                IVCustomer.getInstance().getCustomerId());
        // Example: customer "42" and device "cam7" give ".../customer/42/device/cam7/share" with
        // no query string.
        this._deleteSharedUserUrl = this._deleteSharedUserUrl.replace("camera_id", deviceId);
    }

    public DeleteSharedUser(String deviceId, String emailId) {
        this._deleteSharedUserUrl = IVServerSettings.getInstance().getDmsUrl()
                + "customer/customer_id/device/camera_id/share";

        // the e-mail goes into the query string, so characters like '+' or '&' must be escaped
        this._deleteSharedUserUrl += "?customerEmail=" + Uri.encode(emailId);

        this._deviceId = deviceId;
        // The query is appended before the placeholders are filled, so the replacement runs over
        // the whole URL, including the encoded e-mail.
        this._deleteSharedUserUrl = this._deleteSharedUserUrl.replace("customer_id",
                IVCustomer.getInstance().getCustomerId());
        this._deleteSharedUserUrl = this._deleteSharedUserUrl.replace("camera_id", deviceId);
    }

    @Override
    public boolean canExecuteMultiple() {
        return true;
    }

    @Override
    public HttpUriRequest formRequest() {
        HttpDelete getRequest = null;
        try {
            getRequest = new HttpDelete(this._deleteSharedUserUrl);
            return (HttpDelete) this.addHeaders(getRequest);
        } catch (Exception ex) {
            // A failure while building the request is logged, and null is returned.
            VCLog.error("GENERAL", "Exception->" + ex.getMessage());
            return null;
        }
    }

    @Override
    public void notifyError(int _apiErrorCode,
                            String _successResponse) {
        // Both constructors report through the same handler, so the service receives only the
        // device id, not the e-mail.
        DeviceManagementService.getInstance().handleDeleteSharedUserForDeviceFailure(this._deviceId, _apiErrorCode, _successResponse);
    }

    @Override
    public void parseResponse(HttpResponse response, int requestId) {
        if (response == null) {
            // A null response is reported as -7 with no message.
            this.notifyError(-7, null);
            return;
        }

        int statusCode = response.getStatusLine().getStatusCode();

        // Only 200 counts as success; 400 gets a fixed message, and any other code is passed on
        // without one.
        if (statusCode == 200)
            DeviceManagementService.getInstance().handleDeleteSharedUserForDeviceSuccess(this._deviceId);
        else if (statusCode == 400)
            this.notifyError(400, "Invalid User ID");
        else
            this.notifyError(statusCode, null);
    }
}
