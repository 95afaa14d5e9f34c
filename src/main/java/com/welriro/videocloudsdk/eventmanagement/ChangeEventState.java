/*
 * Changes the state of one event on the server by sending a PUT whose XML body carries the new
 * state, then reports the outcome to EventManagementService. The constructor fills the URL
 * template and builds the body once, formRequest wraps both in an HttpPut with the common headers,
 * and parseResponse maps the HTTP status to the success or failure handler. The event id, camera
 * id and both states are kept so each callback can say which change succeeded or failed.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

class ChangeEventState extends VCWebServiceBase {
    /**
     * Kept only to be passed back in the success and failure callbacks; they play no part in
     * building the request after the constructor.
     */
    private final String _eventId, _cameraId, _prevState, _newState;
    private String _changeEventStateUrl = null;
    private String _requestXml = null;
    public ChangeEventState(String eventId, String cameraId, int month, String prevState, String newState) {
        _eventId = eventId;
        _cameraId = cameraId;
        _prevState = prevState;
        _newState = newState;
        // Each upper-case token is swapped for a real value below; month is an int, so 3 becomes
        // the path segment "/month/3/".
        _changeEventStateUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/device/CAMERA_ID/month/MONTH/event/EVENT_ID/state";

        _requestXml = "<event><state>" + "$$" + "</state></event>";
        // String.replace throws NullPointerException on a null replacement, so newState, cameraId,
        // eventId and the customer id must all be non-null or the constructor fails.
        _requestXml = _requestXml.replace("$$", newState);
        _changeEventStateUrl = _changeEventStateUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
        _changeEventStateUrl = _changeEventStateUrl.replace("CAMERA_ID", cameraId);
        _changeEventStateUrl = _changeEventStateUrl.replace("MONTH", month + "");
        _changeEventStateUrl = _changeEventStateUrl.replace("EVENT_ID", eventId);
    }

    @Override
    public void parseResponse(HttpResponse jsonResponse, int httpResponseCode) {
        // A null response means no HTTP reply arrived, which is reported as code -7 with no
        // message.
        if (jsonResponse == null) {
            notifyError(-7, null);
            return;
        }

        int statusCode = jsonResponse.getStatusLine().getStatusCode();
        VCLog.info("WEBSERVICES", "ChangeEventState: parseResponse: status->" + jsonResponse.getStatusLine());
        switch (statusCode) {
            case HttpStatus.SC_OK:
                // Success passes both the previous and new state so the service can update its
                // copy of the event.
                EventManagementService.getInstance().handleChangeEventStateSuccess(_eventId, _cameraId, _prevState, _newState);
                break;

            case HttpStatus.SC_BAD_REQUEST:
                // A 400 is reported with a fixed message; any other non-200 status keeps its own
                // code.
                notifyError(HttpStatus.SC_BAD_REQUEST, "Invalid request");
                break;

            default:
                notifyError(statusCode, "Failed to mark event");
                break;
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        EventManagementService.getInstance().handleChangeEventStateFailure(_eventId, _cameraId, errorCode, errorMessage);
    }
    @Override
    public HttpUriRequest formRequest() {
        try {
            HttpPut request = new HttpPut(_changeEventStateUrl);
            StringEntity entity = new StringEntity(_requestXml,"UTF-8");
            request.setEntity(entity);
            // The cast relies on addHeaders returning the same HttpPut it was given.
            request = (HttpPut) addHeaders(request);
            return request;
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "ChangeEventState: formRequest: Exception->" + e.getMessage());
            return null;
        }
    }
}
