package co.lorbemex.android.network;

import co.lorbemex.android.network.response.MessagePayload;

final class ResponseRunnable implements Runnable {

    public final RequestDispatcher dispatcher;
    public final int statusCode;
    public final String text;
    public final RequestDispatcher.PendingRequest pendingRequest;
    public final HeaderMap headers;

    public ResponseRunnable(RequestDispatcher dispatcher, int statusCode, String text, RequestDispatcher.PendingRequest pendingRequest, HeaderMap headers) {
        this.dispatcher = dispatcher;
        this.statusCode = statusCode;
        this.text = text;
        this.pendingRequest = pendingRequest;
        this.headers = headers;
    }

    @Override
    public final void run() {
        ApiResponse2 response;
        // Any status under 400 counts as success; 400 and above still go to onSuccess, never
        // onFailure.
        if (statusCode < 400) {
            // if current request is using object type response
            // deserialize the text to type object then wrap to ApiResponse2
            Object body = dispatcher.serializer.fromJson(text, pendingRequest.responseType);
            // body is declared Object, so this overload is chosen even when deserialization
            // returns null.
            response = new ApiResponse2(statusCode, text, body, headers);
        } else {
            // if current request is an error response
            // deserialize the text to MessagePayload and extract out message field, then wrap to ApiResponse2
            MessagePayload errorBody = dispatcher.serializer.fromJson(text, MessagePayload.class);
            String errorMsg = errorBody == null ? null : errorBody.message;
            // errorMsg is a String, so this picks the String overload: message gets the raw text,
            // text gets errorMsg.
            response = new ApiResponse2(statusCode, text, errorMsg, headers);
        }

        pendingRequest.callback.onSuccess(pendingRequest.request, response);
    }
}
