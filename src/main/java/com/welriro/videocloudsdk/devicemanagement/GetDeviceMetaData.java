/*
 * Fetches the metadata of one device of the current customer with an HTTP GET and passes the raw
 * reply body, unparsed, to DeviceManagementService along with the device id. The constructor fills
 * the customer and device placeholders, and formRequest adds the base class headers. parseResponse
 * sends a non-empty 200 body to the metadata success handler and every other outcome to the
 * metadata failure handler.
 */
package com.welriro.videocloudsdk.devicemanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class GetDeviceMetaData extends VCWebServiceBase {
    private String _deviceId;
    private String _getCameraByIdUrl;

    public GetDeviceMetaData(String deviceId) {
        this._getCameraByIdUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/$CAMERAID/metadata";

        this._deviceId = deviceId;
        this._getCameraByIdUrl = this._getCameraByIdUrl.replace("$CUSTID",
                IVCustomer.getInstance().getCustomerId());
        // Example: customer "42" and device "cam7" give ".../customer/42/device/cam7/metadata".
        this._getCameraByIdUrl = this._getCameraByIdUrl.replace("$CAMERAID", deviceId);
    }

    @Override
    public HttpUriRequest formRequest() {
        HttpGet httpGet = new HttpGet(this._getCameraByIdUrl);
        return (HttpGet) this.addHeaders(httpGet);
    }

    @Override
    public void notifyError(int _apiErrorCode,
                            String _successResponse) {
        DeviceManagementService.getInstance().handleGetDeviceMetadataFailure(this._deviceId, _apiErrorCode, _successResponse);
    }

    @Override
    public void parseResponse(HttpResponse response, int requestId) {
        if (response == null) {
            // A null response is reported as -7 with no message.
            this.notifyError(-7, null);
            return;
        }

        int statusCode = response.getStatusLine().getStatusCode();

        // For non-200 replies, 400 gets a fixed message and any other code is passed on with no
        // message.
        if (statusCode == 200) {
            try {
                String result = EntityUtils.toString(response.getEntity());

                // TextUtils.isEmpty treats a null or zero-length body as a failure, which is
                // reported as -4.
                if (!TextUtils.isEmpty(result))
                    DeviceManagementService.getInstance().handleGetDeviceMetadataSuccess(this._deviceId, result);
                else
                    this.notifyError(-4, null);
            } catch (Exception ex) {
                // A failure while reading the body is reported as -4, the same code as an empty
                // body.
                this.notifyError(-4, null);
                ex.printStackTrace();
            }
        } else if (statusCode == 400)
            this.notifyError(400, "invalid userid");
        else
            this.notifyError(statusCode, null);
    }
}
