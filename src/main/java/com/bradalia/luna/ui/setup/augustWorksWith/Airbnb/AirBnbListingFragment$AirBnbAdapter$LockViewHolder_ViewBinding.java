/*
 * Connects the lock row's name and house text views to the lock holder's fields and clears them on
 * unbind. The holder reference kept by the constructor is what unbind uses and then drops, so only
 * the first unbind succeeds.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AirBnbListingFragment$AirBnbAdapter$LockViewHolder_ViewBinding implements Unbinder {
  public AirBnbListingFragment.AirBnbAdapter.LockViewHolder target;

  @UiThread
  public AirBnbListingFragment$AirBnbAdapter$LockViewHolder_ViewBinding(AirBnbListingFragment.AirBnbAdapter.LockViewHolder target,
      View source) {
    this.target = target;

    target.lockName = Utils.findRequiredViewAsType(source, R.id.airbnb_lock_name, "field 'lockName'", TextView.class);
    target.houseName = Utils.findRequiredViewAsType(source, R.id.airbnb_lock_house_name, "field 'houseName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirBnbListingFragment.AirBnbAdapter.LockViewHolder target = this.target;
    // target is null only after an earlier unbind, which is what makes a repeated call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockName = null;
    target.houseName = null;
  }
}
