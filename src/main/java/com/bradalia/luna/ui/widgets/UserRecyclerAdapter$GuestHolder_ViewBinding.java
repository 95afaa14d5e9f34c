/*
 * Looks up the guest-info text view for a GuestHolder after the parent binding has filled the five
 * owner-row views, and clears all six on unbind.
 */
package com.bradalia.luna.ui.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class UserRecyclerAdapter$GuestHolder_ViewBinding extends UserRecyclerAdapter$OwnerHolder_ViewBinding {
  public UserRecyclerAdapter.GuestHolder target;

  @UiThread
  public UserRecyclerAdapter$GuestHolder_ViewBinding(UserRecyclerAdapter.GuestHolder target, View source) {
    super(target, source);

    this.target = target;

    target.guestInfo = Utils.findRequiredViewAsType(source, R.id.cell_guest_list_guest_info, "field 'guestInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRecyclerAdapter.GuestHolder target = this.target;
    // A second unbind throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guestInfo = null;

    // The parent then clears the five shared views.
    super.unbind();
  }
}
