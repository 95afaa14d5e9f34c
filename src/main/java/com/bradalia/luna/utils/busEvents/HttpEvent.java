package com.bradalia.luna.utils.busEvents;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Bus event posted by the API client for a failed HTTP call: its status code, request and
 * response.
 */
public class HttpEvent {

    public int statusCode;

    public Request request;

    public Response response;

    public HttpEvent(int statusCode) {
        this.statusCode = statusCode;
    }
}
