/*
 * Connects a KeypadFirmwareUpdateActivity to its layout: the constructors find eight views by
 * resource ID and assign them to the activity's fields. They also attach a click listener to the
 * header back ripple that calls onHeaderBack. unbind nulls those fields, removes the listener and
 * drops its own references, and it throws if run a second time.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class KeypadFirmwareUpdateActivity_ViewBinding implements Unbinder {
    public KeypadFirmwareUpdateActivity target;

    /**
     * Kept only so that unbind can detach the click listener from the back ripple.
     */
    public View headerBackButtonView;

    @UiThread
    public KeypadFirmwareUpdateActivity_ViewBinding(KeypadFirmwareUpdateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KeypadFirmwareUpdateActivity_ViewBinding(final KeypadFirmwareUpdateActivity target, View source) {
        this.target = target;

        View view;
        target.footer = Utils.findRequiredViewAsType(source, R.id.kpdfirmware_footer, "field 'footer'", RelativeLayout.class);
        target.footerRightButton = Utils.findRequiredViewAsType(source, R.id.footer_right_button, "field 'footerRightButton'", TextView.class);
        target.messageText = Utils.findRequiredViewAsType(source, R.id.kpdfirmware_message_text, "field 'messageText'", TextView.class);
        target.progressContainer = Utils.findRequiredViewAsType(source, R.id.keypad_firmware_progress_layout, "field 'progressContainer'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.keypad_firmware_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.keypad_firmware_progress_text, "field 'progressText'", TextView.class);
        target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
        target.heroImage = Utils.findRequiredViewAsType(source, R.id.kpdfirmware_image, "field 'heroImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onHeaderBack'");
        headerBackButtonView = view;
        // DebouncingOnClickListener passes a click on to doClick only when no other debounced
        // click was just handled, so rapid taps call onHeaderBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onHeaderBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KeypadFirmwareUpdateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind hit the check above instead of touching
        // the views again.
        this.target = null;

        target.footer = null;
        target.footerRightButton = null;
        target.messageText = null;
        target.progressContainer = null;
        target.progressBar = null;
        target.progressText = null;
        target.actionbarTitle = null;
        target.heroImage = null;

        // The listener holds the activity, so it is removed as well as the field being cleared.
        headerBackButtonView.setOnClickListener(null);
        headerBackButtonView = null;
    }
}
