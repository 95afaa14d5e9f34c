/*
 * Sends an HTTP DELETE for one device of the current customer and reports the outcome to
 * DeviceManagementService by device id. The constructor fills the URL template from the server
 * settings and the customer record. The base class then asks formRequest for the request and
 * passes the reply to parseResponse, which sends each result to the service's delete-device
 * success or failure handler.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class DeleteDevice extends VCWebServiceBase {

    private String _deleteCameraUrl;
    private String _deviceId;

    public DeleteDevice(String deviceId) {
        this._deleteCameraUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/customer_id/device/camera_id";

        this._deviceId = deviceId;
        // String.replace swaps every literal occurrence: customer "42" and device "cam7" give
        // ".../customer/42/device/cam7".
        this._deleteCameraUrl = this._deleteCameraUrl.replace("customer_id",
                IVCustomer.getInstance().getCustomerId());
        this._deleteCameraUrl = this._deleteCameraUrl.replace("camera_id", deviceId);
    }

    @Override
    public boolean canExecuteMultiple() {
        return true;
    }

    @Override
    public HttpUriRequest formRequest() {
        HttpDelete getRequest = null;
        try {
            getRequest = new HttpDelete(this._deleteCameraUrl);
            return (HttpDelete) this.addHeaders(getRequest);
        } catch (Exception ex) {
            VCLog.error("GENERAL", "Exception->" + ex.getMessage());
            return null;
        }
    }

    @Override
    public void notifyError(int _apiErrorCode,
                            String _successResponse) {
        // Passes the device id along so the service can tell which delete failed.
        DeviceManagementService.getInstance().handleDeleteDeviceFailure(this._deviceId, _apiErrorCode, _successResponse);
    }

    @Override
    public void parseResponse(HttpResponse response, int requestId) {
        // A missing response is reported as -7 with no message.
        if (response == null) {
            this.notifyError(-7, null);
            return;
        }

        int statusCode = response.getStatusLine().getStatusCode();

        // A 400 reply gets a fixed message; any other non-200 code is passed on without one.
        if (statusCode == 200)
            DeviceManagementService.getInstance().handleDeleteDeviceSuccess(this._deviceId);
        else if (statusCode == 400)
            this.notifyError(400, "Invalid User ID");
        else
            this.notifyError(statusCode, null);
    }
}
