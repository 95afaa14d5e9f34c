/*
 * Binds the activity's toolbar from its view tree and nulls it again on unbind.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class CreatePinUserActivity_ViewBinding implements Unbinder {
  public CreatePinUserActivity target;

  @UiThread
  public CreatePinUserActivity_ViewBinding(CreatePinUserActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePinUserActivity_ViewBinding(CreatePinUserActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.header_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePinUserActivity target = this.target;
    // Unbinding twice throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
