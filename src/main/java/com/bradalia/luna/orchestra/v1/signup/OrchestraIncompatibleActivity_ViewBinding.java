/*
 * Binds the toolbar of the incompatible-device activity to its mToolbar field, and nulls it again
 * on unbind. A binding can be unbound only once.
 */
package com.bradalia.luna.orchestra.v1.signup;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class OrchestraIncompatibleActivity_ViewBinding implements Unbinder {
  public OrchestraIncompatibleActivity target;

  @UiThread
  public OrchestraIncompatibleActivity_ViewBinding(OrchestraIncompatibleActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content view must
    // already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrchestraIncompatibleActivity_ViewBinding(OrchestraIncompatibleActivity target,
      View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.orchestra_toolbar, "field 'mToolbar'", OrchestraToolbar.class);
  }

  @Override
  public void unbind() {
    OrchestraIncompatibleActivity target = this.target;
    // Throws if unbind is called a second time on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
