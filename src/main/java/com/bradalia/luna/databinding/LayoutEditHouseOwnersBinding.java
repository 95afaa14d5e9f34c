/*
 * Binds the layout_edit_house_owners layout under a CoordinatorLayout root. The bound views
 * include an action bar, its back button image, the title text, a ripple frame around the back
 * button and the owners list. The root is also exposed a second time as coordinatorLayoutA.
 * inflate creates the tree and bind checks the five child ids in turn. A missing child raises a
 * NullPointerException naming its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutEditHouseOwnersBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * This field points to the same object as rootView; bind fills it from the root itself, not from
   * a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final RelativeLayout editOwnersActionBar;

  @NonNull
  public final ImageView editOwnersActionBarButton;

  @NonNull
  public final TextView editOwnersActionBarTitle;

  @NonNull
  public final FrameLayout editOwnersBackButtonRipple;

  @NonNull
  public final RecyclerView editOwnersRecycler;

  public LayoutEditHouseOwnersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull RelativeLayout editOwnersActionBar,
      @NonNull ImageView editOwnersActionBarButton, @NonNull TextView editOwnersActionBarTitle,
      @NonNull FrameLayout editOwnersBackButtonRipple,
      @NonNull RecyclerView editOwnersRecycler) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.editOwnersActionBar = editOwnersActionBar;
    this.editOwnersActionBarButton = editOwnersActionBarButton;
    this.editOwnersActionBarTitle = editOwnersActionBarTitle;
    this.editOwnersBackButtonRipple = editOwnersBackButtonRipple;
    this.editOwnersRecycler = editOwnersRecycler;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditHouseOwnersBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditHouseOwnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. Attaching happens afterwards by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_edit_house_owners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditHouseOwnersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before any lookup and cannot break out to the missing-id path. A root that
      // is not a CoordinatorLayout fails at once with ClassCastException.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      // The five lookups run in the order action bar, action bar button, action bar title, back
      // button ripple, recycler. The first to come back null decides which id the error names.
      id = R.id.edit_owners_action_bar;
      RelativeLayout editOwnersActionBar = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersActionBar == null) {
        break missingId;
      }

      id = R.id.edit_owners_action_bar_button;
      ImageView editOwnersActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersActionBarButton == null) {
        break missingId;
      }

      id = R.id.edit_owners_action_bar_title;
      TextView editOwnersActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersActionBarTitle == null) {
        break missingId;
      }

      id = R.id.edit_owners_back_button_ripple;
      FrameLayout editOwnersBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.edit_owners_recycler;
      RecyclerView editOwnersRecycler = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersRecycler == null) {
        break missingId;
      }

      // rootView is cast again here and passed along with coordinatorLayoutA, so both fields end
      // up referring to the one root view.
      return new LayoutEditHouseOwnersBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          editOwnersActionBar, editOwnersActionBarButton, editOwnersActionBarTitle,
          editOwnersBackButtonRipple, editOwnersRecycler);
    }
    // When a break lands here, id still holds the id that was tried last, the one that failed; the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
