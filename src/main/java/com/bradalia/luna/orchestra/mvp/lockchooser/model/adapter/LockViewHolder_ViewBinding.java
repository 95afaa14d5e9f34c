/*
 * Binds the lock name text and the checked-state image of a LockViewHolder from its item view.
 * unbind nulls both fields, so the holder no longer keeps the views.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class LockViewHolder_ViewBinding implements Unbinder {
  public LockViewHolder target;

  @UiThread
  public LockViewHolder_ViewBinding(LockViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view has another type.
    target.mLockNameTv = Utils.findRequiredViewAsType(source, R.id.lock_name, "field 'mLockNameTv'", TextView.class);
    target.mLockCheckedIv = Utils.findRequiredViewAsType(source, R.id.lock_checked_state, "field 'mLockCheckedIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    LockViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockNameTv = null;
    target.mLockCheckedIv = null;
  }
}
