/*
 * Fetches one event's details with a GET and passes the raw response body to
 * EventManagementService. An event can be addressed in two ways: by event id, camera id and month
 * number, built into a path, or by an endpoint path supplied by the caller. A non-null
 * _eventEndpoint records which constructor was used, and both the success and failure callbacks
 * pick the matching overload from it. A missing response is reported as -7; any other failure is
 * reported as -4.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

//GET customer/{$customerId}/device/{$deviceId}/month/{$month}/event/{$eventId}

class GetEventDetails extends VCWebServiceBase {
    private String _getEventUrl = null;
    /**
     * Set only by the endpoint constructor; its being non-null is what selects the endpoint-based
     * callbacks.
     */
    private String _eventEndpoint = null;
    private String _eventId = null;
    private String _cameraId = null;


    public GetEventDetails(String eventId, String cameraId, int monthNumber) {
        _eventId = eventId;
        _cameraId = cameraId;
        _getEventUrl = IVServerSettings.getInstance().getVcsUrl();
        // Null arguments are concatenated as the text "null", so a null cameraId yields
        // "/device/null" rather than an exception.
        _getEventUrl = _getEventUrl + "customer/" + IVCustomer.getInstance().getCustomerId();
        _getEventUrl += "/device/" + cameraId;
        _getEventUrl += "/month/" + monthNumber;
        _getEventUrl += "/event/" + eventId;
    }

    public GetEventDetails(String eventEndPoint) {
        _getEventUrl = IVServerSettings.getInstance().getVcsUrl();
        // Drops the endpoint's first character, so "/customer/..." becomes "customer/..." and
        // joins the base URL the same way the other constructor's path does. A null endpoint
        // throws NullPointerException, and an empty one throws StringIndexOutOfBoundsException.
        _getEventUrl += eventEndPoint.substring(1);
        _eventEndpoint = eventEndPoint;
    }

    @Override
    public HttpUriRequest formRequest() {
        // No null check is needed, because both constructors always set the URL or throw.
        HttpGet httpGet = new HttpGet(_getEventUrl);
        httpGet = (HttpGet) addHeaders(httpGet);
        return httpGet;
    }

    @Override
    public void parseResponse(HttpResponse jsonResponse, int httpResponseCode) {
        if(jsonResponse == null) {
            notifyError(-7, null);
            return;
        }

        int statusCode = jsonResponse.getStatusLine().getStatusCode();
        switch (statusCode) {
            case HttpStatus.SC_OK:
                try {
                    String strEventList = null;
                    HttpEntity entity = jsonResponse.getEntity();
                    strEventList = EntityUtils.toString(entity);
                    if(!TextUtils.isEmpty(strEventList)) {
                        if(_eventEndpoint != null) {
                            EventManagementService.getInstance().handleGetEventsDetailsSuccess(_eventEndpoint, strEventList);
                        } else {
                            EventManagementService.getInstance().handleGetEventsDetailsSuccess(_eventId, _cameraId, strEventList);
                        }
                    } else {
                        notifyError(-4, null);
                    }
                } catch (Exception e) {
                    notifyError(-4, null);
                    e.printStackTrace();
                    return;
                }
                break;
            // Every non-200 status is reported as -4; the real code is not passed on.
            default:
                notifyError(-4, null);
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        if(_eventEndpoint != null) {
            EventManagementService.getInstance().handleGetEventDetailsFailure(_eventEndpoint, errorCode, errorMessage);
        } else {
            EventManagementService.getInstance().handleGetEventDetailsFailure(_eventId, _cameraId, errorCode, errorMessage);
        }
    }
}
