/*
 * Binds the four @BindView fields of SignupActivity to views looked up by id, and sets them back
 * to null on unbind. findRequiredViewAsType is given each field's name for its failure message
 * when a view is missing or of another type. unbind clears target first, so a second call throws
 * IllegalStateException.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.google.android.material.appbar.AppBarLayout;

public class SignupActivity_ViewBinding implements Unbinder {
  public SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // Searches the whole window's decor view, which only holds these ids once setContentView has
    // run, as it has when onCreate calls ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.header_toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.header_action_bar, "field 'appBar'", AppBarLayout.class);
    target.progressBubbles = Utils.findRequiredViewAsType(source, R.id.signup_progress, "field 'progressBubbles'", ProgressBubbleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.toolbar = null;
    target.appBar = null;
    target.progressBubbles = null;
  }
}
