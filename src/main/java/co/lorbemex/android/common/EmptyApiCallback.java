package co.lorbemex.android.common;

import co.lorbemex.android.libs.log.LogFacade;

/**
 * For requests whose outcome the caller doesn't wait for: the result is only logged.
 */
public final class EmptyApiCallback<T> implements TaskCallback<T> {

    @Override
    public void onTaskSuccess(T result) {
        LogFacade.debug("Request done: %s", result);
    }

    @Override
    public void onTaskFailure() {
        LogFacade.warn("Request failed");
    }
}
