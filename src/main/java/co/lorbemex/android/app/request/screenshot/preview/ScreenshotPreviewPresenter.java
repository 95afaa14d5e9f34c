/*
 * Captures the current screen into a Bitmap and manages it until it is sent or dropped. start
 * picks the source: a bitmap already held, then the last tracked activity's root view, then, after
 * 100 ms, the window of a call, chat or top fragment found by the view. cancel clears the ongoing
 * smart action, closes the view and recycles the bitmap. The dialog's send handler reads
 * screenshot and sent directly, and sendSelectedScreenshot, triggered by conversion broadcasts,
 * promotes Selected attachments to Pending and asks for an upload.
 */
package co.lorbemex.android.app.request.screenshot.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;

final class ScreenshotPreviewPresenter implements ScreenshotPreviewContract.Presenter {

    /**
     * Set by the send handler on its first tap; nothing in this class clears it.
     */
    public boolean sent;

    /**
     * Kept across onResume calls, so start shows it again instead of recapturing; cancel recycles
     * it and sets it to null.
     */
    public Bitmap screenshot;

    public final UploadRepository uploadRepository;

    public final Context context;

    public final ContextState contextState;

    public final ScreenshotPreviewContract.View view;

    public ScreenshotPreviewPresenter(@NonNull Context context, @NonNull ContextState contextState, @NonNull ScreenshotPreviewContract.View view) {
        this.context = context;
        this.contextState = contextState;
        this.view = view;
        this.uploadRepository = UjetInternal.getCurrentUploadRepository();
    }

    @Override
    public final void start() {
        if (this.uploadRepository == null) {
            cancel();
            return;
        }
        Bitmap bitmap = this.screenshot;
        if (bitmap != null) {
            this.view.showScreenshot(bitmap);
            this.view.setScreenshotVisible(true);
            return;
        }
        this.view.setScreenshotVisible(false);
        Activity lastActivity = UjetInternal.getLastActivity();
        if (lastActivity != null) {
            captureView(lastActivity.getWindow().getDecorView().getRootView());
            return;
        }
        // No tracked activity: capture the screen of a visible fragment a little later
        ThreadUtils.runOnMainThreadDelayed(new Runnable() {
            @Override
            public final void run() {
                // The dialog may be gone by the time the delayed task runs, so an inactive view
                // cancels instead of capturing.
                if (!view.isActive()) {
                    cancel();
                    return;
                }
                View rootView = null;
                Fragment fragment = view.findCallFragment();
                if (fragment == null) {
                    fragment = view.getTopFragment();
                }
                // A fragment is only usable when it is added and its activity has a window;
                // otherwise there is no root view and the preview is cancelled.
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null
                        && fragment.getActivity().getWindow() != null) {
                    rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
                }
                if (rootView == null) {
                    cancel();
                    return;
                }
                captureView(rootView);
            }
        }, 100L);
    }

    public final void cancel() {
        this.contextState.repository.clearOngoingSmartAction();
        this.view.close();
        Bitmap bitmap = this.screenshot;
        if (bitmap != null) {
            // Nulling the field after recycling keeps later code from drawing or sending a
            // recycled bitmap.
            bitmap.recycle();
            this.screenshot = null;
        }
    }

    public final void captureView(View rootView) {
        Bitmap bitmap = null;
        if (rootView != null) {
            // The drawing cache is turned on only long enough to build it, then the previous
            // setting is restored and the cache is destroyed. createBitmap copies the cache first,
            // because the cached bitmap goes away with destroyDrawingCache.
            boolean isDrawingCacheEnabled = rootView.isDrawingCacheEnabled();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            if (rootView.getDrawingCache() != null) {
                bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            }
            rootView.setDrawingCacheEnabled(isDrawingCacheEnabled);
            rootView.destroyDrawingCache();
        }
        this.screenshot = bitmap;
        if (bitmap == null) {
            cancel();
            return;
        }
        this.view.showScreenshot(bitmap);
        this.view.setScreenshotVisible(true);
    }

    public final void sendSelectedScreenshot() {
        // Returns early when no Selected Screenshot attachment exists. Otherwise Selected
        // attachments become Pending before the upload broadcast, and cancel then closes the
        // preview.
        if (this.uploadRepository.countByStateAndType(Attachment.UploadState.Selected, Attachment.AttachmentType.Screenshot) == 0) {
            LogFacade.debug("No screenshot to send");
            return;
        }
        this.uploadRepository.updateState(Attachment.UploadState.Selected, Attachment.UploadState.Pending);
        Intent intent = new Intent();
        intent.setAction("co.lorbemex.android.action.upload_screenshot");
        LocalBroadcastManager.getInstance(this.context.getApplicationContext()).sendBroadcast(intent);
        cancel();
    }
}
