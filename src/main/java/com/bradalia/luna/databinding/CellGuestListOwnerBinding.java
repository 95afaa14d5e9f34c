/*
 * Binds the cell_guest_list_owner layout, a ConstraintLayout root with one text view and four
 * image views. It matches the not-owner cell except that this cell has no guest-info text view.
 * Both inflate overloads end in bind. bind resolves each child by ID and builds the binding only
 * after every lookup has succeeded. If any child is missing, it throws instead of returning a
 * binding that is only partly filled.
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

public final class CellGuestListOwnerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout cellGuestList;

  @NonNull
  public final ImageView cellGuestListFingerPrint;

  @NonNull
  public final ImageView cellGuestListPinIcon;

  @NonNull
  public final ImageView cellGuestListRfid;

  @NonNull
  public final TextView cellGuestListUserName;

  @NonNull
  public final ImageView cellGuestListUserPic;

  /**
   * The fields come only from these arguments and are final, so the views a binding points to
   * never change after it is built.
   */
  public CellGuestListOwnerBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout cellGuestList, @NonNull ImageView cellGuestListFingerPrint,
      @NonNull ImageView cellGuestListPinIcon, @NonNull ImageView cellGuestListRfid,
      @NonNull TextView cellGuestListUserName, @NonNull ImageView cellGuestListUserPic) {
    this.root = root;
    this.cellGuestList = cellGuestList;
    this.cellGuestListFingerPrint = cellGuestListFingerPrint;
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
  public static CellGuestListOwnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to work out layout parameters here; attaching happens below through
    // addView, and only when attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.cell_guest_list_owner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListOwnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This field aliases the root view itself; the cast throws ClassCastException if the root is
      // some other kind of view.
      ConstraintLayout cellGuestList = (ConstraintLayout) rootView;

      // Each child is assigned to its target type as it is found; a view that carries this ID but
      // is not an ImageView throws ClassCastException at this line instead of breaking to the
      // error path.
      id = R.id.cell_guest_list_finger_print;
      ImageView cellGuestListFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListFingerPrint == null) {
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

      return new CellGuestListOwnerBinding((ConstraintLayout) rootView, cellGuestList,
          cellGuestListFingerPrint, cellGuestListPinIcon, cellGuestListRfid, cellGuestListUserName,
          cellGuestListUserPic);
    }
    // Reached only through a break. It reports the first ID in lookup order that was not found,
    // such as cell_guest_list_rfid when the finger-print and pin icons were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
