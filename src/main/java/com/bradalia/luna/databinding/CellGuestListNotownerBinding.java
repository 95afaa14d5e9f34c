/*
 * Binds the cell_guest_list_notowner layout: the root ConstraintLayout plus two text views and
 * four image views found inside it by resource ID. inflate builds the view tree and passes it to
 * bind. bind also works on a tree the caller already has. bind checks the children one at a time
 * and stops at the first one it cannot find, so a binding is only created when all six children
 * are present. The fields are final and are set only by the constructor, so callers can keep the
 * binding for as long as they keep its views.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListNotownerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout cellGuestList;

  @NonNull
  public final ImageView cellGuestListFingerPrint;

  @NonNull
  public final TextView cellGuestListGuestInfo;

  @NonNull
  public final ImageView cellGuestListPinIcon;

  @NonNull
  public final ImageView cellGuestListRfid;

  @NonNull
  public final TextView cellGuestListUserName;

  @NonNull
  public final ImageView cellGuestListUserPic;

  /**
   * Stores the views as given without checking them; bind is the path that makes sure none is null
   * before calling this.
   */
  public CellGuestListNotownerBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout cellGuestList, @NonNull ImageView cellGuestListFingerPrint,
      @NonNull TextView cellGuestListGuestInfo, @NonNull ImageView cellGuestListPinIcon,
      @NonNull ImageView cellGuestListRfid, @NonNull TextView cellGuestListUserName,
      @NonNull ImageView cellGuestListUserPic) {
    this.root = root;
    this.cellGuestList = cellGuestList;
    this.cellGuestListFingerPrint = cellGuestListFingerPrint;
    this.cellGuestListGuestInfo = cellGuestListGuestInfo;
    this.cellGuestListPinIcon = cellGuestListPinIcon;
    this.cellGuestListRfid = cellGuestListRfid;
    this.cellGuestListUserName = cellGuestListUserName;
    this.cellGuestListUserPic = cellGuestListUserPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CellGuestListNotownerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListNotownerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false gives the cell layout parameters that suit that
    // container, yet returns the cell's own root; the explicit addView then attaches it only on
    // request, and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_guest_list_notowner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListNotownerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself fills this field, so root and cellGuestList refer to the same view; a root
      // that is not a ConstraintLayout fails here with ClassCastException before any lookup.
      ConstraintLayout cellGuestList = (ConstraintLayout) rootView;

      // Lookups run in a fixed order and id is reassigned before each one; for example, if the
      // finger-print image exists but the guest-info text does not, id holds
      // R.id.cell_guest_list_guest_info when the block is left.
      id = R.id.cell_guest_list_finger_print;
      ImageView cellGuestListFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListFingerPrint == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_guest_info;
      TextView cellGuestListGuestInfo = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListGuestInfo == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_pin_icon;
      ImageView cellGuestListPinIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListPinIcon == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_rfid;
      ImageView cellGuestListRfid = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListRfid == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_user_name;
      TextView cellGuestListUserName = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListUserName == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_user_pic;
      ImageView cellGuestListUserPic = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListUserPic == null) {
        break missingId;
      }

      return new CellGuestListNotownerBinding((ConstraintLayout) rootView, cellGuestList,
          cellGuestListFingerPrint, cellGuestListGuestInfo, cellGuestListPinIcon,
          cellGuestListRfid, cellGuestListUserName, cellGuestListUserPic);
    }
    // Turns the numeric ID left in id into its resource name, so the message names the missing
    // child rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
