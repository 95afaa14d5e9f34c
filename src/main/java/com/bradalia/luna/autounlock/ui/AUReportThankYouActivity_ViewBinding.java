/*
 * Binds AUReportThankYouActivity's toolbar field and sends debounced clicks on the exit and
 * learn-more buttons to onExit and onLearnMore. The two button views are kept so unbind can remove
 * their listeners. unbind clears the toolbar field and the listeners, and throws if it is called a
 * second time.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AUReportThankYouActivity_ViewBinding implements Unbinder {
    public AUReportThankYouActivity target;

    public View viewExitButton;

    public View viewLearnMoreBtn;

    @UiThread
    public AUReportThankYouActivity_ViewBinding(AUReportThankYouActivity target) {
        // Searches the whole activity window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AUReportThankYouActivity_ViewBinding(final AUReportThankYouActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the toolbar id is missing or its view is not a Toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.exitButton, "method 'onExit'");
        viewExitButton = view;
        // Neither handler takes the clicked view, so the argument is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.learnMoreBtn, "method 'onLearnMore'");
        viewLearnMoreBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLearnMore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AUReportThankYouActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        viewExitButton.setOnClickListener(null);
        viewExitButton = null;
        viewLearnMoreBtn.setOnClickListener(null);
        viewLearnMoreBtn = null;
    }
}
