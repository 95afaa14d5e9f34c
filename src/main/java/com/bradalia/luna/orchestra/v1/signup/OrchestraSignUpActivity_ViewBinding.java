/*
 * Binds the sign-up activity's toolbar and fragment container to its fields, and clears both on
 * unbind. The views are looked up by id under either a given view or the activity's decor view.
 */
package com.bradalia.luna.orchestra.v1.signup;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class OrchestraSignUpActivity_ViewBinding implements Unbinder {
  public OrchestraSignUpActivity target;

  @UiThread
  public OrchestraSignUpActivity_ViewBinding(OrchestraSignUpActivity target) {
    // Searches from the window's decor view, so this must run after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrchestraSignUpActivity_ViewBinding(OrchestraSignUpActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.orchestra_toolbar, "field 'mToolbar'", OrchestraToolbar.class);
    // The container only has to be some ViewGroup, so any layout type with this id will bind.
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    OrchestraSignUpActivity target = this.target;
    // Once target is cleared below, any further unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFragmentContainer = null;
  }
}
