/*
 * Connects the keypad row's name and house text views to the keypad holder's fields, and clears
 * them on unbind. The constructor keeps the holder so unbind can find the fields again; after
 * unbind the reference is null, and a repeated call throws.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AirBnbListingFragment$AirBnbAdapter$KeypadViewHolder_ViewBinding implements Unbinder {
  public AirBnbListingFragment.AirBnbAdapter.KeypadViewHolder target;

  @UiThread
  public AirBnbListingFragment$AirBnbAdapter$KeypadViewHolder_ViewBinding(AirBnbListingFragment.AirBnbAdapter.KeypadViewHolder target,
      View source) {
    this.target = target;

    target.keypadName = Utils.findRequiredViewAsType(source, R.id.airbnb_keypad_name, "field 'keypadName'", TextView.class);
    target.houseName = Utils.findRequiredViewAsType(source, R.id.airbnb_keypad_house_name, "field 'houseName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirBnbListingFragment.AirBnbAdapter.KeypadViewHolder target = this.target;
    // Guards against unbinding twice, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keypadName = null;
    target.houseName = null;
  }
}
