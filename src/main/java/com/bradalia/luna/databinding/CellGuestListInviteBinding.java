/*
 * Gives typed access to the one image view inside the cell_guest_list_invite layout. Both inflate
 * overloads create the views and hand the root to bind, which finds the child and builds the
 * object, so a returned binding never holds a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListInviteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView inviteUserImageview;

  public CellGuestListInviteBinding(@NonNull LinearLayout root,
      @NonNull ImageView inviteUserImageview) {
    this.root = root;
    this.inviteUserImageview = inviteUserImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CellGuestListInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters that suit it, while false keeps the
    // returned view as the cell's own root; when attachToParent is true, parent must not be null
    // or addView throws.
    View root = inflater.inflate(R.layout.cell_guest_list_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListInviteBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID looked up, so after a break the exception below names the view that was
    // not found.
    missingId: {
      id = R.id.invite_user_imageview;
      ImageView inviteUserImageview = ViewBindings.findChildViewById(rootView, id);
      if (inviteUserImageview == null) {
        break missingId;
      }

      return new CellGuestListInviteBinding((LinearLayout) rootView, inviteUserImageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
