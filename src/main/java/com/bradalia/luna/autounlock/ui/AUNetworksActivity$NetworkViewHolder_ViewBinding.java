/*
 * Binds the two views of a network row to NetworkViewHolder's fields by resource id, and unbind
 * later clears those fields.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AUNetworksActivity$NetworkViewHolder_ViewBinding implements Unbinder {
  public AUNetworksActivity.NetworkViewHolder target;

  @UiThread
  public AUNetworksActivity$NetworkViewHolder_ViewBinding(AUNetworksActivity.NetworkViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row layout or the view is not of
    // the expected type, so a layout change that drops either view fails here rather than when the
    // holder is bound.
    target.networkName = Utils.findRequiredViewAsType(source, R.id.networkName, "field 'networkName'", TextView.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.removeButton, "field 'removeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AUNetworksActivity.NetworkViewHolder target = this.target;
    // The target reference is cleared before the fields, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkName = null;
    target.removeButton = null;
  }
}
