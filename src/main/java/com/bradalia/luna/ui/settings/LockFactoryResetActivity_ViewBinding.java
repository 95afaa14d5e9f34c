/*
 * Connects LockFactoryResetActivity to its layout: looks up the coordinator layout and toolbar
 * into the activity's fields and routes clicks on the reset button to resetLock, with rapid repeat
 * clicks suppressed. unbind is allowed only once; it nulls both fields and removes the button's
 * listener.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class LockFactoryResetActivity_ViewBinding implements Unbinder {
  public LockFactoryResetActivity activity;

  /**
   * Held only so unbind can remove its click listener.
   */
  public View resetButton;

  @UiThread
  public LockFactoryResetActivity_ViewBinding(LockFactoryResetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockFactoryResetActivity_ViewBinding(final LockFactoryResetActivity target, View source) {
    this.activity = target;

    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.factory_reset_header_toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.factory_reset_button, "method 'resetLock'");
    resetButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetLock();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockFactoryResetActivity target = this.activity;
    // A second call throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.coordinatorLayout = null;
    target.toolbar = null;

    resetButton.setOnClickListener(null);
    resetButton = null;
  }
}
