/*
 * Shows the screenshot confirmation dialog and wires its buttons to a presenter. Cancelling clears
 * the ongoing smart action and dismisses the dialog. Confirming marks the screenshot preview as
 * the ongoing smart action, dismisses the dialog, finishes the host activity and then sends a
 * local broadcast. The presenter holds only references, and its start does nothing, so onResume
 * has no visible effect here.
 */
package co.lorbemex.android.app.request.screenshot.confirm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * Dialog asking the user to confirm taking a screenshot. The presenter is built in onCreate, so
 * closeDialog and both button handlers rely on onCreate having run first.
 */
public class ScreenshotConfirmDialogFragment extends BaseDialogFragment2 implements ScreenshotConfirmContract.View {
    private ScreenshotConfirmPresenter presenter;

    @Keep
    public ScreenshotConfirmDialogFragment() {
    }

    public static ScreenshotConfirmDialogFragment newInstance() {
        return new ScreenshotConfirmDialogFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter gets the fragment's Context and the base class's storage. getContext is
        // non-null here because onCreate runs while the fragment is attached.
        this.presenter = new ScreenshotConfirmPresenter(getContext(), getStorage(), this);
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
    public final void close() {
        dismiss();
    }

    @Override
    public final void finishActivity() {
        // getLifecycleActivity returns null once the fragment is detached, so finishing is skipped
        // rather than failing.
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().finish();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog;
        // Full mode shows a titled dialog with a cancel button and a tinted icon. Lite mode hides
        // the header and has no cancel button, so it can only be cancelled through
        // closeDialog.
        if (BuildFlags.enabled) {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_screenshot_confirm_full;
            DialogBuilder2 titledBuilder = builder.setTitle(R.string.ujet_screenshot_title).setDescription(R.string.ujet_screenshot_description);
            titledBuilder.height = -2;
            titledBuilder.gravity = 17;
            dialog = titledBuilder.setExitVisible(false).build();
            // Only the full layout has a cancel button. It uses the alternate button style and
            // routes to the same presenter cancel as closeDialog.
            FancyButton cancelButton = dialog.findViewById(R.id.cancel_button);
            applyAltButtonStyle(cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    presenter.cancel();
                }
            });
            ((ImageView) dialog.findViewById(R.id.icon)).setColorFilter(getTypography().primaryColor);
        } else {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_screenshot_confirm_lite;
            DialogBuilder2 titledBuilder = builder.setTitle(R.string.ujet_screenshot_title);
            titledBuilder.height = -2;
            titledBuilder.width = -2;
            titledBuilder.gravity = 81;
            dialog = titledBuilder.setHeaderHidden(true).build();
            // Lite mode only restyles the description text; the take-screenshot button styling
            // below applies to both modes.
            ViewStyles.applyTextViewTypeface(getTypography(), (TextView) dialog.findViewById(R.id.description));
        }
        FancyButton takeScreenshotButton = dialog.findViewById(R.id.take_screenshot_button);
        applyButtonStyle(takeScreenshotButton);
        // The confirm handler works on the presenter's fields directly. It first records
        // SCREENSHOT_PREVIEW as the ongoing smart action, then dismisses the dialog and finishes
        // the activity. Only after that does it send the delay-return broadcast, through the
        // application context, which stays usable after the activity finishes.
        takeScreenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScreenshotConfirmPresenter confirmPresenter = presenter;
                confirmPresenter.contextState.repository.setOngoingSmartAction(MediaRequestType.SCREENSHOT_PREVIEW, true);
                confirmPresenter.view.close();
                confirmPresenter.view.finishActivity();
                Intent intent = new Intent();
                intent.setAction("co.lorbemex.android.action.delay_return_to_ujet");
                LocalBroadcastManager.getInstance(confirmPresenter.context.getApplicationContext()).sendBroadcast(intent);
            }
        });
        return dialog;
    }
}
