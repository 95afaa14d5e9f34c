/*
 * Binds the cell_guest_list_v2_invite layout: a ConstraintLayout root with an image view and a
 * text view, looked up by the userImage and userName IDs. Inflating hands the new tree to bind.
 * bind returns a binding only when both children are present and otherwise throws a
 * NullPointerException that names the missing ID.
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

public final class CellGuestListV2InviteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  public CellGuestListV2InviteBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView userImage, @NonNull TextView userName) {
    this.root = root;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CellGuestListV2InviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListV2InviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the cell root while still using parent for layout
    // parameters; the optional addView needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_guest_list_v2_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListV2InviteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // userImage is checked first, so if both children are missing the message names userImage;
      // userName is reported only when the image was found.
      id = R.id.userImage;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException here and not as a missing-ID error.
      return new CellGuestListV2InviteBinding((ConstraintLayout) rootView, userImage, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
