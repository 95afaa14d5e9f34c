/*
 * Binds SetupStepActivity's six view fields from a root view and routes clicks on the skip and
 * continue containers to skipProcess and continueProcess through ButterKnife's debouncing
 * listener. unbind reverses this by nulling every field and listener, and it can succeed only once
 * per binding.
 */
package com.bradalia.luna.ui.setup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class SetupStepActivity_ViewBinding implements Unbinder {
  public SetupStepActivity activity;

  public View skipButtonView;

  public View continueButtonView;

  @UiThread
  public SetupStepActivity_ViewBinding(SetupStepActivity activity) {
    // With no root given, the window's decor view is searched, since it holds the whole content
    // layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SetupStepActivity_ViewBinding(final SetupStepActivity activity, View source) {
    this.activity = activity;

    View view;
    // Each required lookup throws, naming the field, if the layout lacks the id.
    activity.title = Utils.findRequiredViewAsType(source, R.id.setup_title, "field 'title'", TextView.class);
    activity.text = Utils.findRequiredViewAsType(source, R.id.setup_text, "field 'text'", TextView.class);
    // The skip container is both a bound field and a click target, so one lookup serves both, and
    // the view is kept so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.setup_button_skip_root, "field 'skip' and method 'skipProcess'");
    activity.skip = Utils.castView(view, R.id.setup_button_skip_root, "field 'skip'", FrameLayout.class);
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.skipProcess();
      }
    });
    activity.continueText = Utils.findRequiredViewAsType(source, R.id.setup_button_continue, "field 'continueText'", TextView.class);
    activity.stepText = Utils.findRequiredViewAsType(source, R.id.setup_step_count, "field 'stepText'", TextView.class);
    activity.setupComplete = Utils.findRequiredViewAsType(source, R.id.setup_complete_icon, "field 'setupComplete'", ImageView.class);
    // The continue click goes to the container view, not to the continueText label bound above.
    view = Utils.findRequiredView(source, R.id.setup_button_continue_root, "method 'continueProcess'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.continueProcess();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupStepActivity target = this.activity;
    // Clearing activity first makes a second unbind throw instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.title = null;
    target.text = null;
    target.skip = null;
    target.continueText = null;
    target.stepText = null;
    target.setupComplete = null;

    // Removing the listeners stops the views from holding the activity through the anonymous click
    // classes.
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
