/*
 * Binds the speed test layout to the fragment. The constructor looks up each required view by id
 * and stores it in the fragment's fields, wires the begin button to beginTest, and resolves the
 * two tint colours from the view's context. unbind reverses this by nulling the fields and
 * detaching the click listener, and it may run only once.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DoorbellSpeedTestFragment_ViewBinding implements Unbinder {
    public DoorbellSpeedTestFragment target;

    /**
     * Kept so unbind can detach the click listener from the same button.
     */
    public View beginButtonView;

    @UiThread
    public DoorbellSpeedTestFragment_ViewBinding(DoorbellSpeedTestFragment target, View source) {
        this.target = target;

        View view;
        target.downloadSpeedText = Utils.findRequiredViewAsType(source, R.id.speed_test_download_speed_text, "field 'downloadSpeedText'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.speed_test_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.uploadSpeedText = Utils.findRequiredViewAsType(source, R.id.speed_test_upload_speed_text, "field 'uploadSpeedText'", TextView.class);
        // One lookup serves both the runTestButton field and the click wiring; castView then
        // checks that the view is a Button.
        view = Utils.findRequiredView(source, R.id.speed_test_begin_button, "field 'runTestButton' and method 'beginTest'");
        target.runTestButton = Utils.castView(view, R.id.speed_test_begin_button, "field 'runTestButton'", Button.class);
        beginButtonView = view;
        // The debouncing listener filters out rapid repeat taps before they reach beginTest.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.beginTest();
            }
        });
        target.message = Utils.findRequiredViewAsType(source, R.id.speed_test_info_message, "field 'message'", TextView.class);
        target.downloadBubble = Utils.findRequiredViewAsType(source, R.id.speed_test_download_speed_bubble, "field 'downloadBubble'", RelativeLayout.class);
        target.uploadBubble = Utils.findRequiredViewAsType(source, R.id.speed_test_upload_speed_bubble, "field 'uploadBubble'", RelativeLayout.class);
        target.resultsText = Utils.findRequiredViewAsType(source, R.id.speed_test_result_text, "field 'resultsText'", TextView.class);

        Context context = source.getContext();
        // Colours are read once here, so the fragment's tint fields hold plain ints for the life
        // of the binding.
        target.augustTealColor = context.getColor(R.color.augTeal);
        target.augustRedColor = context.getColor(R.color.aug_red);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoorbellSpeedTestFragment target = this.target;
        // A second call finds target already null and throws, because the first call cleared it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.downloadSpeedText = null;
        target.progressBar = null;
        target.uploadSpeedText = null;
        target.runTestButton = null;
        target.message = null;
        target.downloadBubble = null;
        target.uploadBubble = null;
        target.resultsText = null;

        // Removing the listener stops a later tap from calling beginTest on a fragment whose view
        // fields are now null.
        beginButtonView.setOnClickListener(null);
        beginButtonView = null;
    }
}
