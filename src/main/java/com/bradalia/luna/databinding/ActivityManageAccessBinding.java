/*
 * Wraps the activity_manage_access layout in an immutable holder with one typed final field per
 * required view under a CoordinatorLayout root. Both inflate overloads build the tree and pass it
 * to bind. bind finds each child by id, stops at the first one it cannot find, and otherwise hands
 * all of them to the constructor. The action bar and its buttons and containers are plain views of
 * this layout, not a nested binding, so each of them is looked up directly on this root. getRoot
 * returns the root for use as the activity content.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityManageAccessBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind derives both from the one cast of the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RelativeLayout manageAccessActionBar;

  @NonNull
  public final ImageButton manageAccessActionBarButton;

  @NonNull
  public final FrameLayout manageAccessActionBarButtonContainer;

  @NonNull
  public final ImageButton manageAccessActionBarRightButton;

  @NonNull
  public final TextView manageAccessActionBarTitle;

  @NonNull
  public final ImageButton manageAccessDeleteUserButton;

  @NonNull
  public final FrameLayout manageAccessDeleteUserButtonContainer;

  @NonNull
  public final RelativeLayout manageAccessFragmentLayout;

  @NonNull
  public final FrameLayout manageAccessRightButtonContainer;

  public ActivityManageAccessBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RelativeLayout manageAccessActionBar,
      @NonNull ImageButton manageAccessActionBarButton,
      @NonNull FrameLayout manageAccessActionBarButtonContainer,
      @NonNull ImageButton manageAccessActionBarRightButton,
      @NonNull TextView manageAccessActionBarTitle,
      @NonNull ImageButton manageAccessDeleteUserButton,
      @NonNull FrameLayout manageAccessDeleteUserButtonContainer,
      @NonNull RelativeLayout manageAccessFragmentLayout,
      @NonNull FrameLayout manageAccessRightButtonContainer) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.manageAccessActionBar = manageAccessActionBar;
    this.manageAccessActionBarButton = manageAccessActionBarButton;
    this.manageAccessActionBarButtonContainer = manageAccessActionBarButtonContainer;
    this.manageAccessActionBarRightButton = manageAccessActionBarRightButton;
    this.manageAccessActionBarTitle = manageAccessActionBarTitle;
    this.manageAccessDeleteUserButton = manageAccessDeleteUserButton;
    this.manageAccessDeleteUserButtonContainer = manageAccessDeleteUserButtonContainer;
    this.manageAccessFragmentLayout = manageAccessFragmentLayout;
    this.manageAccessRightButtonContainer = manageAccessRightButtonContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-based layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off in the inflate call and done by hand below. A true attachToParent
    // with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_manage_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attached or not, the root goes through the same bind, so a layout missing any required id
    // fails here too.
    return bind(root);
  }

  @NonNull
  public static ActivityManageAccessBinding bind(@NonNull View rootView) {
    // The cast is unconditional, so a root of any other type throws a ClassCastException before
    // any lookup runs.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
    int id;
    // id is set before each lookup, so a break leaves it holding the missing view's id. The nine
    // lookups run in alphabetical order of id name, which decides which id is reported when
    // several are absent.
    missingId: {
      id = R.id.manage_access_action_bar;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches, which is what triggers the break.
      RelativeLayout manageAccessActionBar = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBar == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_button;
      // The matched view is cast to the declared type on assignment, so an id bound to a different
      // widget class fails with a ClassCastException instead of a break.
      ImageButton manageAccessActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarButton == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_button_container;
      FrameLayout manageAccessActionBarButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarButtonContainer == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_right_button;
      ImageButton manageAccessActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_title;
      TextView manageAccessActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarTitle == null) {
        break missingId;
      }

      id = R.id.manage_access_delete_user_button;
      ImageButton manageAccessDeleteUserButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessDeleteUserButton == null) {
        break missingId;
      }

      id = R.id.manage_access_delete_user_button_container;
      FrameLayout manageAccessDeleteUserButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessDeleteUserButtonContainer == null) {
        break missingId;
      }

      id = R.id.manage_access_fragment_layout;
      RelativeLayout manageAccessFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessFragmentLayout == null) {
        break missingId;
      }

      id = R.id.manage_access_right_button_container;
      FrameLayout manageAccessRightButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessRightButtonContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, with the root passed twice, once as
      // rootView and once as coordinatorLayout.
      return new ActivityManageAccessBinding((CoordinatorLayout) rootView, coordinatorLayout,
          manageAccessActionBar, manageAccessActionBarButton, manageAccessActionBarButtonContainer,
          manageAccessActionBarRightButton, manageAccessActionBarTitle, manageAccessDeleteUserButton,
          manageAccessDeleteUserButtonContainer, manageAccessFragmentLayout,
          manageAccessRightButtonContainer);
    }
    // Example: with every view present except the fragment layout, control reaches here with id
    // equal to R.id.manage_access_fragment_layout, and getResourceName turns that integer into its
    // package:id/manage_access_fragment_layout name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException with that name instead of a null return,
    // so callers never receive a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
