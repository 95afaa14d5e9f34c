/*
 * Butter Knife binding that finds the header toolbar in the activity's view tree and stores it in
 * the toolbar field. unbind clears both the toolbar and the target.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class CameraEventDetailActivity_ViewBinding implements Unbinder {
  public CameraEventDetailActivity target;

  @UiThread
  public CameraEventDetailActivity_ViewBinding(CameraEventDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraEventDetailActivity_ViewBinding(CameraEventDetailActivity target, View source) {
    this.target = target;

    // Throws if the layout has no header_toolbar view of type Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.header_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraEventDetailActivity target = this.target;
    // A second unbind is rejected because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
