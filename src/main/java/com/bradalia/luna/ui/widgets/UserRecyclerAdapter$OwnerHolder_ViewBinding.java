/*
 * Fills an OwnerHolder's picture, name and three credential icon views from its row layout, and
 * nulls them on unbind; the guest binding extends this one and relies on it for those five views.
 */
package com.bradalia.luna.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class UserRecyclerAdapter$OwnerHolder_ViewBinding implements Unbinder {
  public UserRecyclerAdapter.OwnerHolder target;

  @UiThread
  public UserRecyclerAdapter$OwnerHolder_ViewBinding(UserRecyclerAdapter.OwnerHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the requested
    // type, so every owner-style layout must contain all five views.
    target.userPic = Utils.findRequiredViewAsType(source, R.id.cell_guest_list_user_pic, "field 'userPic'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.cell_guest_list_user_name, "field 'username'", TextView.class);
    target.pinIcon = Utils.findRequiredViewAsType(source, R.id.cell_guest_list_pin_icon, "field 'pinIcon'", ImageView.class);
    target.rfidIcon = Utils.findRequiredViewAsType(source, R.id.cell_guest_list_rfid, "field 'rfidIcon'", ImageView.class);
    target.fingerPrintIcon = Utils.findRequiredViewAsType(source, R.id.cell_guest_list_finger_print, "field 'fingerPrintIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRecyclerAdapter.OwnerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind throw instead of clearing the fields twice.
    this.target = null;

    target.userPic = null;
    target.username = null;
    target.pinIcon = null;
    target.rfidIcon = null;
    target.fingerPrintIcon = null;
  }
}
