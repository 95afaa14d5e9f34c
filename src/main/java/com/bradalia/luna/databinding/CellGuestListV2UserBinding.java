/*
 * Binds the cell_guest_list_v2_user layout: a ConstraintLayout root holding a Barrier, three image
 * views, a Space, an image view for the user and two text views. inflate creates the tree and
 * passes it to bind. bind also accepts a tree that already exists. bind looks up all eight
 * children in declaration order and leaves the block at the first one it cannot find. So a binding
 * exists only when every child was found, and otherwise the call throws a NullPointerException
 * naming that child's ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListV2UserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final Space statusIconSpace;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userScheduleInfo;

  /**
   * Takes each view as given; only bind guarantees that none of them is null.
   */
  public CellGuestListV2UserBinding(@NonNull ConstraintLayout root, @NonNull Barrier barrier,
      @NonNull ImageView icon1, @NonNull ImageView icon2, @NonNull ImageView icon3,
      @NonNull Space statusIconSpace, @NonNull ImageView userImage, @NonNull TextView userName,
      @NonNull TextView userScheduleInfo) {
    this.root = root;
    this.barrier = barrier;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.statusIconSpace = statusIconSpace;
    this.userImage = userImage;
    this.userName = userName;
    this.userScheduleInfo = userScheduleInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CellGuestListV2UserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListV2UserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while false keeps the returned view as this cell's
    // root; attachment happens only through the addView below and requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_guest_list_v2_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListV2UserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Even layout helpers such as this Barrier, and the Space further down, are required
      // children, so a layout without them makes bind throw.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.icon1;
      // The generic lookup is cast to the declared field type on assignment, so a view with this
      // ID that is not an ImageView throws ClassCastException here.
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.statusIconSpace;
      Space statusIconSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusIconSpace == null) {
        break missingId;
      }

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

      id = R.id.userScheduleInfo;
      TextView userScheduleInfo = ViewBindings.findChildViewById(rootView, id);
      if (userScheduleInfo == null) {
        break missingId;
      }

      return new CellGuestListV2UserBinding((ConstraintLayout) rootView, barrier, icon1, icon2,
          icon3, statusIconSpace, userImage, userName, userScheduleInfo);
    }
    // id holds the first ID that was not found. For example, when icon1 and icon2 exist but icon3
    // does not, the message names icon3 even if later children are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
