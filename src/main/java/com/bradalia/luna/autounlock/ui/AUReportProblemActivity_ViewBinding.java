/*
 * Binds AUReportProblemActivity's views. The constructor looks up the toolbar, text box, scroll
 * view and radio group by id and stores them in the activity's fields. It then attaches debounced
 * click listeners that forward five option views to onReportSelected and the send button to
 * onSendReport. Each view with a listener is kept in a field so unbind can detach it. unbind may
 * run once, after binding; a second call throws.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AUReportProblemActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding fills; it is set to null by unbind, which is how a
     * repeated unbind call is detected.
     */
    public AUReportProblemActivity target;

    /**
     * Views with listeners are held here only so unbind can remove those listeners later.
     */
    public View viewSendReportBtn;

    public View viewUnlockedLate;

    public View viewModeDetection;

    public View viewDidNotUnlock;

    public View viewOther;

    public View viewSpuriousUnlock;

    @UiThread
    public AUReportProblemActivity_ViewBinding(AUReportProblemActivity target) {
        // Uses the activity window's decor view as the search root, so every id below must be
        // somewhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AUReportProblemActivity_ViewBinding(final AUReportProblemActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is of another type; the
        // quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.additionInfoBox = Utils.findRequiredViewAsType(source, R.id.additionInfoBox, "field 'additionInfoBox'", EditText.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        // All five report options share onReportSelected, which receives the clicked view and so
        // can tell the options apart by id.
        view = Utils.findRequiredView(source, R.id.unlockedLate, "method 'onReportSelected'");
        viewUnlockedLate = view;
        // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap does not
        // call the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReportSelected(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.didNotUnlock, "method 'onReportSelected'");
        viewDidNotUnlock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReportSelected(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.spuriousUnlock, "method 'onReportSelected'");
        viewSpuriousUnlock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReportSelected(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.modeDetection, "method 'onReportSelected'");
        viewModeDetection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReportSelected(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.other, "method 'onReportSelected'");
        viewOther = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReportSelected(clickedView);
            }
        });
        // The send button calls onSendReport without passing the view, since only one view
        // triggers it.
        view = Utils.findRequiredView(source, R.id.sendReportBtn, "method 'onSendReport'");
        viewSendReportBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSendReport();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AUReportProblemActivity target = this.target;
        // Throwing here makes a repeated unbind fail at once instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.additionInfoBox = null;
        target.scrollView = null;
        target.radioGroup = null;

        // Listeners are removed before the references are dropped, so a click after unbind no
        // longer reaches the activity.
        viewUnlockedLate.setOnClickListener(null);
        viewUnlockedLate = null;
        viewDidNotUnlock.setOnClickListener(null);
        viewDidNotUnlock = null;
        viewSpuriousUnlock.setOnClickListener(null);
        viewSpuriousUnlock = null;
        viewModeDetection.setOnClickListener(null);
        viewModeDetection = null;
        viewOther.setOnClickListener(null);
        viewOther = null;
        viewSendReportBtn.setOnClickListener(null);
        viewSendReportBtn = null;
    }
}
