/*
 * Binds the setup activity's widget fields by looking up each required view id under a source view
 * and casting it to the field's declared widget type, then makes the header back button call the
 * activity's actionBarBack. The one-argument constructor uses the window's decor view as the
 * source, so the activity's content view must already be set when it runs. unbind reverses the
 * work: it nulls every bound field, detaches the back button's listener and drops the activity
 * reference. A second unbind call throws.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

public class MercurySetupActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets it to null and uses that null as its
     * "already cleared" marker.
     */
    public MercurySetupActivity activity;
    /**
     * Kept here rather than on the activity because unbind needs it to remove the click listener
     * it installed.
     */
    public View backButton;

    @UiThread
    public MercurySetupActivity_ViewBinding(MercurySetupActivity activity) {
        // The decor view is the root of the whole window, so ids are searched across the entire
        // window hierarchy, header and footer included.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MercurySetupActivity_ViewBinding(final MercurySetupActivity activity, View source) {
        this.activity = activity;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted text names the field in that error.
        activity.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionBarTitle'", TextView.class);
        activity.footerRightButtonText = Utils.findRequiredViewAsType(source, R.id.footer_right_button, "field 'footerRightButtonText'", TextView.class);
        activity.footerCenterButtonText = Utils.findRequiredViewAsType(source, R.id.footer_center_button, "field 'footerCenterButtonText'", TextView.class);
        activity.footerCenterButtonContainer = Utils.findRequiredViewAsType(source, R.id.footer_center_button_container, "field 'footerCenterButtonContainer'", FrameLayout.class);
        activity.setupImageView = Utils.findRequiredViewAsType(source, R.id.setup_keypad_image, "field 'setupImageView'", ImageView.class);
        activity.setupTextView = Utils.findRequiredViewAsType(source, R.id.setup_keypad_text, "field 'setupTextView'", TextView.class);
        activity.chooseFlagshipDeviceView = Utils.findRequiredViewAsType(source, R.id.setup_keypad_choose_lock, "field 'chooseFlagshipDeviceView'", ChooseFlagshipDeviceView.class);
        activity.circleImage = Utils.findRequiredViewAsType(source, R.id.setup_keypad_circle_image, "field 'circleImage'", ImageView.class);
        activity.footer = Utils.findRequiredViewAsType(source, R.id.setup_keypad_footer, "field 'footer'", RelativeLayout.class);
        activity.spinner = Utils.findRequiredViewAsType(source, R.id.setup_keypad_spinner, "field 'spinner'", ProgressBar.class);
        activity.spinnerText = Utils.findRequiredViewAsType(source, R.id.setup_keypad_spinner_message, "field 'spinnerText'", TextView.class);
        activity.testCodeContainer = Utils.findRequiredViewAsType(source, R.id.setup_keypad_test_code_container, "field 'testCodeContainer'", RelativeLayout.class);
        activity.testCodeField = Utils.findRequiredViewAsType(source, R.id.setup_keypad_test_code_field, "field 'testCodeField'", TextView.class);
        activity.activityContainer = Utils.findRequiredViewAsType(source, R.id.setup_keypad_activity_container, "field 'activityContainer'", RelativeLayout.class);
        activity.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.setup_keypad_fragment_container, "field 'fragmentContainer'", FrameLayout.class);
        activity.spinnerContainer = Utils.findRequiredViewAsType(source, R.id.setup_keypad_spinner_container, "field 'spinnerContainer'", RelativeLayout.class);
        activity.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
        activity.keypadHelpButton = Utils.findRequiredViewAsType(source, R.id.mercury_setup_keypad_help, "field 'keypadHelpButton'", TextView.class);
        activity.quitSetupButton = Utils.findRequiredViewAsType(source, R.id.mercury_setup_quit_setup, "field 'quitSetupButton'", TextView.class);

        // Looked up without a cast because only its click is used; the description names the
        // method the click reaches.
        backButton = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'actionBarBack'");
        // The debouncing listener drops repeat clicks arriving in quick succession, so a double
        // tap does not call actionBarBack twice.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.actionBarBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MercurySetupActivity target = this.activity;
        // Guards against unbinding twice, since the second call would find every reference already
        // gone.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.actionBarTitle = null;
            target.footerRightButtonText = null;
            target.footerCenterButtonText = null;
            target.footerCenterButtonContainer = null;
            target.setupImageView = null;
            target.setupTextView = null;
            target.chooseFlagshipDeviceView = null;
            target.circleImage = null;
            target.footer = null;
            target.spinner = null;
            target.spinnerText = null;
            target.testCodeContainer = null;
            target.testCodeField = null;
            target.activityContainer = null;
            target.fragmentContainer = null;
            target.spinnerContainer = null;
            target.coordinatorLayout = null;
            target.keypadHelpButton = null;
            target.quitSetupButton = null;
            // The anonymous listener captures the activity, so it is cleared to stop the button
            // from keeping the activity reachable.
            this.backButton.setOnClickListener(null);
            this.backButton = null;
        }
    }
}
