/*
 * Binds the house name TextView of a HouseKeyViewHolder from its item view. The constructor does
 * the lookup, and unbind later releases the reference.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class HouseKeyViewHolder_ViewBinding implements Unbinder {
  public HouseKeyViewHolder target;

  @UiThread
  public HouseKeyViewHolder_ViewBinding(HouseKeyViewHolder target, View source) {
    this.target = target;

    target.mHouseNameTv = Utils.findRequiredViewAsType(source, R.id.house_name, "field 'mHouseNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HouseKeyViewHolder target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHouseNameTv = null;
  }
}
