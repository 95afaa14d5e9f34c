/*
 * Receives a request's outcome: a parsed response, or an error.
 */
package co.lorbemex.android.network;

public interface ApiCallback<T> {

    void onSuccess(HttpRequest request, ApiResponse2<T> response);

    void onFailure(HttpRequest request, Throwable error);

}
