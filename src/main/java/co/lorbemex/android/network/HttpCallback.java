/*
 * Receives the outcome of an HttpTask on the thread that ran it: a response or an IOException.
 */
package co.lorbemex.android.network;

import androidx.annotation.WorkerThread;

import java.io.IOException;

public interface HttpCallback {
    @WorkerThread
    void onResponse(HttpRequest request, HttpResponse response);
    @WorkerThread
    void onFailure(HttpRequest request, IOException e);
}
