/*
 * Sends an HTTP DELETE for the image stream of one device of the current customer and reports the
 * outcome to DeviceManagementService with the device id. The constructor fills the URL template,
 * and formRequest adds the base class headers. parseResponse maps the status code to the service's
 * image-stream success or failure handler.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class DeleteImageStream extends VCWebServiceBase {

    private String _deleteImageStreamUrl;
    private String _deviceId;

    public DeleteImageStream(String deviceId) {
        this._deleteImageStreamUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/$CAMERAID/imagestream";

        try {
            this._deviceId = deviceId;

            // replace works on literal text, so the "$" in the placeholders has no special
            // meaning.
            this._deleteImageStreamUrl = this._deleteImageStreamUrl.replace("$CUSTID",
                    IVCustomer.getInstance().getCustomerId());

            this._deleteImageStreamUrl = this._deleteImageStreamUrl.replace("$CAMERAID", deviceId);
        } catch (Exception ex) {
            VCLog.error("GENERAL", "Exception->" + ex.getMessage());
        }
    }

    @Override
    public boolean canExecuteMultiple() {
        return true;
    }

    @Override
    public HttpUriRequest formRequest() {
        HttpDelete deleteRequest = new HttpDelete(this._deleteImageStreamUrl);
        return (HttpDelete) this.addHeaders(deleteRequest);
    }

    @Override
    public void notifyError(int _apiErrorCode,
                            String _successResponse) {
        // Passes the device id so the service knows which image stream the failure belongs to.
        DeviceManagementService.getInstance().handleDeleteImageStreamFailure(this._deviceId, _apiErrorCode, _successResponse);
    }

    @Override
    public void parseResponse(HttpResponse response, int requestId) {
        if (response == null) {
            // A null response means no reply arrived and is reported as -7.
            this.notifyError(-7, null);
            return;
        }

        int statusCode = response.getStatusLine().getStatusCode();

        // A 400 reply is reported with a fixed message; any other non-200 code is passed on
        // without one.
        if (statusCode == 200)
            DeviceManagementService.getInstance().handleDeleteImageStreamSuccess(this._deviceId);
        else if (statusCode == 400)
            this.notifyError(400, "invalid userid");
        else
            this.notifyError(statusCode, null);
    }
}
