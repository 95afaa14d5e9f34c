/*
 * Binds FirstTimeSetupActivity's spinner field to the data_init_spinner view, and clears it again
 * on unbind.
 */
package com.bradalia.luna.ui.startup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FirstTimeSetupActivity_ViewBinding implements Unbinder {
  public FirstTimeSetupActivity target;

  @UiThread
  public FirstTimeSetupActivity_ViewBinding(FirstTimeSetupActivity target) {
    // This form searches the whole window decor view of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstTimeSetupActivity_ViewBinding(FirstTimeSetupActivity target, View source) {
    this.target = target;

    // Fails at bind time if the id is absent or the view is not a MaterialProgressBar.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.data_init_spinner, "field 'spinner'", MaterialProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstTimeSetupActivity target = this.target;
    // target is nulled on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
  }
}
