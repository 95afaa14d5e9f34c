/*
 * Presenter for the screenshot confirmation dialog; it holds the context, shared state and view
 * that the dialog's confirm handler reads directly, and its cancel clears the ongoing smart action
 * before closing the view.
 */
package co.lorbemex.android.app.request.screenshot.confirm;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.ContextState;

final class ScreenshotConfirmPresenter implements ScreenshotConfirmContract.Presenter {

    public final ContextState contextState;

    public final Context context;

    public final ScreenshotConfirmContract.View view;

    public ScreenshotConfirmPresenter(@NonNull Context context, @NonNull ContextState contextState, @NonNull ScreenshotConfirmContract.View view) {
        this.context = context;
        this.contextState = contextState;
        this.view = view;
    }

    @Override
    public final void start() {
    }

    public final void cancel() {
        this.contextState.repository.clearOngoingSmartAction();
        this.view.close();
    }
}
