/*
 * Fetches an event's playlist from a full URL supplied by the caller, switching it to https when
 * needed, and passes the raw response body to EventManagementService with the event id and the
 * original endpoint. Failures go to the playlist failure handler with the same two values. A
 * missing response is reported as -7, an empty body or read error as -4, and any other status
 * keeps its own code.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class GetEventPlaylist extends VCWebServiceBase {

    private String _getEventPlaylistUrl = null;
    /**
     * The unmodified endpoint is kept for the callbacks, so the caller gets back exactly the value
     * it passed in, not the rewritten URL.
     */
    private String _eventEndPoint = null;
    private final String _eventId;

    public GetEventPlaylist(String _eventId, String eventEndPoint) {
        this._eventId = _eventId;
        this._eventEndPoint = eventEndPoint;
        this._getEventPlaylistUrl = eventEndPoint;
        if(eventEndPoint.startsWith("https") == false) {
            _getEventPlaylistUrl = _getEventPlaylistUrl.replace("http", "https");
        }
    }

    @Override
    public HttpUriRequest formRequest() {
        HttpGet httpGet = new HttpGet(_getEventPlaylistUrl);
        httpGet = (HttpGet) addHeaders(httpGet);
        // Set after addHeaders, so it replaces any Content-Type that addHeaders added, because
        // setHeader overwrites headers of the same name.
        httpGet.setHeader("Content-Type","application/xml");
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
                    if(TextUtils.isEmpty(strEventList)) {
                        notifyError(-4, null);
                    } else {
                        EventManagementService.getInstance().handleGetEventsPlaylistSuccess(_eventId, _eventEndPoint, strEventList);
                    }
                } catch (Exception e) {
                    notifyError(-4, null);
                    e.printStackTrace();
                    return;
                }
                break;
            default:
                // Unlike the other event requests, the real HTTP status is passed to the failure
                // handler.
                notifyError(statusCode, null);
                break;
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage){
        EventManagementService.getInstance().handleGetEventPlaylistFailure(_eventId, _eventEndPoint, errorCode, errorMessage);
    }
}
