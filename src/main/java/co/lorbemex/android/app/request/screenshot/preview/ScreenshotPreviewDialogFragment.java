/*
 * Shows a captured screenshot for review and lets the user retake it or send it as an upload
 * attachment. onCreate builds the presenter with the host activity and registers a local receiver
 * for the screenshot-converted and convert-failed actions, and onDestroy unregisters it. Both
 * actions lead to the presenter's sendSelectedScreenshot. onResume starts the presenter, which
 * captures the screen and calls back into showScreenshot and setScreenshotVisible. The send
 * handler saves the bitmap as a processed Screenshot attachment, and the two fragment lookups give
 * the presenter a window to capture when no activity is tracked.
 */
package co.lorbemex.android.app.request.screenshot.preview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.call.actiononly.ActionOnlyCallDialogFragment;
import co.lorbemex.android.app.call.inappivr.incall.InAppIvrCallDialogFragment;
import co.lorbemex.android.app.call.incall.InCallFragment;
import co.lorbemex.android.app.call.scheduled.call.ScheduledCallDialogFragment;
import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.broadcast.ConvertIntents;
import co.lorbemex.android.common.util.FileUtils2;
import co.lorbemex.android.common.util.UiUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.List;

public class ScreenshotPreviewDialogFragment extends BaseDialogFragment2 implements ScreenshotPreviewContract.View {
    /**
     * Both actions take the same path into sendSelectedScreenshot, which does nothing unless a
     * Selected screenshot attachment exists.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.screenshot.converted".equals(intent.getAction())) {
                ScreenshotPreviewPresenter convertedPresenter = presenter;
                intent.getIntExtra("local_id", 0);
                convertedPresenter.sendSelectedScreenshot();
            } else if ("co.lorbemex.broadcast.screenshot.convert_failed".equals(intent.getAction())) {
                ScreenshotPreviewPresenter failedPresenter = presenter;
                intent.getIntExtra("local_id", 0);
                failedPresenter.sendSelectedScreenshot();
            }
        }
    };
    private ScreenshotPreviewPresenter presenter;
    private ImageView screenshotView;

    @Keep
    public ScreenshotPreviewDialogFragment() {
    }

    public static ScreenshotPreviewDialogFragment newInstance() {
        return new ScreenshotPreviewDialogFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter gets the activity rather than getContext. The same activity's
        // LocalBroadcastManager is used to register here and to unregister in onDestroy, so the
        // receiver lives from onCreate to onDestroy.
        this.presenter = new ScreenshotPreviewPresenter(getLifecycleActivity(), getStorage(), this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.lorbemex.broadcast.screenshot.converted");
        intentFilter.addAction("co.lorbemex.broadcast.screenshot.convert_failed");
        LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(this.resultReceiver, intentFilter);
    }

    @Override
    public final boolean isActive() {
        return isAdded();
    }

    @Override
    public final void closeDialog() {
        this.presenter.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.start();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(this.resultReceiver);
        super.onDestroy();
    }

    @Override
    public final void showScreenshot(Bitmap bitmap) {
        // screenshotView is only set at the end of onCreateDialog, so this relies on the dialog
        // having been created, as it is before onResume starts the presenter.
        this.screenshotView.setImageBitmap(bitmap);
    }

    @Override
    public final void setScreenshotVisible(boolean visible) {
        ImageView imageView = this.screenshotView;
        if (imageView != null) {
            // 4 is View.INVISIBLE, which hides the image but keeps its space in the layout, so the
            // dialog does not resize while the capture is pending.
            imageView.setVisibility(visible ? 0 : 4);
        }
    }

    @Override
    public final void close() {
        dismiss();
    }

    @Override
    public final void finishActivity() {
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().finish();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        boolean fullMode = BuildFlags.enabled;
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_screenshot_preview;
        Dialog dialog;
        if (fullMode) {
            DialogBuilder2 titledBuilder = builder.setTitle(R.string.ujet_screenshot_title).setDescription(R.string.ujet_screenshot_preview_description);
            // The full-mode height is the screen height minus the top-margin dimension, for
            // example 1920 − 48 = 1872 pixels; the division by 1.0F leaves the value unchanged.
            titledBuilder.height = (int) ((UiUtils.getDisplayMetrics2(getLifecycleActivity()).heightPixels
                    - (int) getResources().getDimension(R.dimen.ujet_dialog_top_margin)) / 1.0F);
            titledBuilder.gravity = 17;
            dialog = titledBuilder.setExitVisible(false).build();
        } else {
            DialogBuilder2 titledBuilder = builder.setTitle(R.string.ujet_screenshot_preview_title);
            titledBuilder.width = -2;
            titledBuilder.height = -2;
            titledBuilder.gravity = 81;
            dialog = titledBuilder.setHeaderHidden(false).build();
            ViewStyles.applyTextViewTypeface(getTypography(), (TextView) dialog.findViewById(R.id.description));
        }
        // Both layouts have the retake button, but only full mode gives it the alternate style.
        FancyButton retakeButton = dialog.findViewById(R.id.retake);
        if (fullMode) {
            applyAltButtonStyle(retakeButton);
        }
        // Retake finishes the activity and sends the delay-return broadcast without clearing the
        // ongoing smart action, unlike send and cancel.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScreenshotPreviewPresenter previewPresenter = presenter;
                previewPresenter.view.finishActivity();
                Intent intent = new Intent();
                intent.setAction("co.lorbemex.android.action.delay_return_to_ujet");
                LocalBroadcastManager.getInstance(previewPresenter.context.getApplicationContext()).sendBroadcast(intent);
            }
        });
        FancyButton sendButton = dialog.findViewById(R.id.send);
        applyButtonStyle(sendButton);
        // The ongoing smart action is cleared on every tap, before the sent check. The sent flag
        // is set before any of the checks below. A tap that hits the empty-screenshot or
        // too-many-photos return therefore still blocks every later tap, and those later taps only
        // log.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScreenshotPreviewPresenter previewPresenter = presenter;
                previewPresenter.contextState.repository.clearOngoingSmartAction();
                if (!previewPresenter.sent) {
                    previewPresenter.sent = true;
                    Bitmap bitmap = previewPresenter.screenshot;
                    if (bitmap == null) {
                        LogFacade.warn("Can't send empty screenshot");
                        previewPresenter.cancel();
                        return;
                    }
                    UploadRepository uploadRepository = previewPresenter.uploadRepository;
                    // When the repository already holds enough selected photos, no file is written
                    // and a convert-failed broadcast for the Screenshot type with id 0 is sent.
                    if (uploadRepository.hasEnoughSelectedPhotos()) {
                        LocalBroadcastManager.getInstance(uploadRepository.appContext).sendBroadcast(ConvertIntents.createConvertFailedIntent(Attachment.AttachmentType.Screenshot, 0));
                        return;
                    }
                    int nextId = uploadRepository.nextId();
                    Context context = uploadRepository.appContext;
                    // The bitmap is saved to a temp file in the app cache, named from the new id.
                    // A null path means the save failed, and a Photo-type convert-failed broadcast
                    // for that id is sent instead of adding the attachment.
                    String path = FileUtils2.saveBitmapToTempFile(context.getCacheDir(), UploadRepository.photoFilePrefix(nextId), bitmap);
                    if (path == null) {
                        LocalBroadcastManager.getInstance(uploadRepository.appContext).sendBroadcast(ConvertIntents.createConvertFailedIntent(Attachment.AttachmentType.Photo, nextId));
                    } else {
                        uploadRepository.addProcessedPhoto(path, nextId, Attachment.AttachmentType.Screenshot);
                    }
                } else {
                    LogFacade.debug("Already sent a screenshot");
                }
            }
        });
        // This is assigned last, so showScreenshot and setScreenshotVisible find the image view
        // once the dialog exists.
        this.screenshotView = dialog.findViewById(R.id.screenshot);
        return dialog;
    }

    // Returns the first call or chat screen that is currently added
    @Override
    public final Fragment findCallFragment() {
        // getFragmentManager is null while the fragment is not attached, and then there is nothing
        // to search.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        // List order decides which screen wins when several of the five types are present.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if ((fragment instanceof InCallFragment) || (fragment instanceof ChatFragment) || (fragment instanceof InAppIvrCallDialogFragment) || (fragment instanceof ActionOnlyCallDialogFragment) || (fragment instanceof ScheduledCallDialogFragment)) {
                return fragment;
            }
        }
        return null;
    }

    // Returns the most recently added fragment
    @Override
    public final Fragment getTopFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        // An empty fragment list gives null, which the presenter treats as no screen to capture.
        if (fragments.size() == 0) {
            return null;
        }
        return fragments.get(fragments.size() - 1);
    }
}
