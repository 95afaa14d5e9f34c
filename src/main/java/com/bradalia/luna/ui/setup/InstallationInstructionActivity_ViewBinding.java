/*
 * Binds seven view fields of InstallationInstructionActivity: the title, the image and text
 * switchers, the continue and link text views, and two images. It also attaches debounced click
 * listeners that call continueButtonPressed, openLinkClicked and onCrossClicked. Every lookup is
 * required, so a layout missing any of these ids fails while this object is constructed rather
 * than later. unbind may be called only once. It nulls the fields, detaches the three listeners
 * and drops the held views; a second call throws IllegalStateException.
 */
package com.bradalia.luna.ui.setup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class InstallationInstructionActivity_ViewBinding implements Unbinder {
    public InstallationInstructionActivity target;

    public View continueButtonView;

    public View linkFrameView;

    public View backButtonView;

    @UiThread
    public InstallationInstructionActivity_ViewBinding(InstallationInstructionActivity target) {
        // Uses the decor view as the root, so the activity's layout must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InstallationInstructionActivity_ViewBinding(final InstallationInstructionActivity target, View source) {
        this.target = target;

        View view;
        target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
        // The hero id is bound as a ViewSwitcher, so the view with that id in the layout must be
        // one, or the type check in findRequiredViewAsType fails.
        target.imageSwitcher = Utils.findRequiredViewAsType(source, R.id.installation_instruction_setup_hero, "field 'imageSwitcher'", ViewSwitcher.class);
        target.textSwitcher = Utils.findRequiredViewAsType(source, R.id.installation_instruction_setup_content, "field 'textSwitcher'", TextSwitcher.class);
        target.continueTextView = Utils.findRequiredViewAsType(source, R.id.installation_instruction_continue, "field 'continueTextView'", TextView.class);
        target.linkTextView = Utils.findRequiredViewAsType(source, R.id.installation_instruction_link, "field 'linkTextView'", TextView.class);
        target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImage'", ImageView.class);
        target.deviceImageView = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImageView'", ImageView.class);
        // The click is taken on the continue button id, a different view from continueTextView.
        view = Utils.findRequiredView(source, R.id.installation_instruction_button_continue, "method 'continueButtonPressed'");
        continueButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.continueButtonPressed();
            }
        });
        // The link action fires on taps anywhere in the link frame view, not only on linkTextView.
        view = Utils.findRequiredView(source, R.id.installation_instruction_link_frame, "method 'openLinkClicked'");
        linkFrameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openLinkClicked();
            }
        });
        // Here the header back button calls onCrossClicked, whereas the webview activity's binding
        // sends the same id to onBackPressed.
        view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onCrossClicked'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCrossClicked();
            }
        });
    }

    @Override
    public void unbind() {
        InstallationInstructionActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks this binding as spent before the fields are nulled.
        this.target = null;

        target.actionbarTitle = null;
        target.imageSwitcher = null;
        target.textSwitcher = null;
        target.continueTextView = null;
        target.linkTextView = null;
        target.backgroundImage = null;
        target.deviceImageView = null;

        // Each listener is detached before its view reference is dropped, because the listeners
        // capture the activity.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
        linkFrameView.setOnClickListener(null);
        linkFrameView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
