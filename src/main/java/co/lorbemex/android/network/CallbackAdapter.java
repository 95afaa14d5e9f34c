/*
 * Adapts the network ApiCallback interface to a TaskCallback, reducing each result to either
 * success with the body or a failure with no details.
 */
package co.lorbemex.android.network;

import co.lorbemex.android.common.TaskCallback;

public final class CallbackAdapter<T> implements ApiCallback<T> {
    private TaskCallback<T> callback;

    public CallbackAdapter(TaskCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpRequest request, ApiResponse2<T> response) {
        // Only status 200 counts as success; 201, 204 or any error code reaches onTaskFailure and
        // the body is not passed on.
        if (response.code == 200) {
            callback.onTaskSuccess(response.body);
        } else {
            callback.onTaskFailure();
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable t) {
        callback.onTaskFailure();
    }
}
