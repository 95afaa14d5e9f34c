/*
 * Binds the keychain page layout to typed view references. It inflates the layout, looks up eight
 * required child views by id under the root drawer, and hands them to the constructor. The header
 * view is wrapped in its own ActionbarLightBinding. bind checks the views one at a time and stops
 * at the first that is absent, throwing a NullPointerException that names its resource. A binding
 * is therefore only returned with every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Binding for R.layout.activity_keychain_page, whose root view is the drawer.
 */
public final class ActivityKeychainPageBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Nested binding for the included header, built by ActionbarLightBinding.bind on the view found
   * under R.id.header_action_bar.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final CoordinatorLayout keychainCoordinatorLayout;

  @NonNull
  public final Button keychainDeveloperButton;

  @NonNull
  public final Button keychainEmptyAirbnb;

  @NonNull
  public final LinearLayout keychainEmptyLayout;

  @NonNull
  public final Button keychainEmptyNewDevice;

  @NonNull
  public final RecyclerView keychainRecycleview;

  @NonNull
  public final SwipeRefreshLayout keychainSwipeRefreshLayout;

  /**
   * Only stores the given views; bind is the path that checks they exist first.
   */
  public ActivityKeychainPageBinding(@NonNull DrawerLayout rootView,
      @NonNull ActionbarLightBinding headerActionBar,
      @NonNull CoordinatorLayout keychainCoordinatorLayout,
      @NonNull Button keychainDeveloperButton, @NonNull Button keychainEmptyAirbnb,
      @NonNull LinearLayout keychainEmptyLayout, @NonNull Button keychainEmptyNewDevice,
      @NonNull RecyclerView keychainRecycleview,
      @NonNull SwipeRefreshLayout keychainSwipeRefreshLayout) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.keychainCoordinatorLayout = keychainCoordinatorLayout;
    this.keychainDeveloperButton = keychainDeveloperButton;
    this.keychainEmptyAirbnb = keychainEmptyAirbnb;
    this.keychainEmptyLayout = keychainEmptyLayout;
    this.keychainEmptyNewDevice = keychainEmptyNewDevice;
    this.keychainRecycleview = keychainRecycleview;
    this.keychainSwipeRefreshLayout = keychainSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeychainPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is inflated without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeychainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root afterwards when asked; parent must be
    // non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_keychain_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeychainPageBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each break skips the return and falls through to the throw below, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The header's binding is built as soon as its view is found, before the remaining lookups.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.keychain_coordinator_layout;
      CoordinatorLayout keychainCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (keychainCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.keychain_developer_button;
      Button keychainDeveloperButton = ViewBindings.findChildViewById(rootView, id);
      if (keychainDeveloperButton == null) {
        break missingId;
      }

      id = R.id.keychain_empty_airbnb;
      Button keychainEmptyAirbnb = ViewBindings.findChildViewById(rootView, id);
      if (keychainEmptyAirbnb == null) {
        break missingId;
      }

      id = R.id.keychain_empty_layout;
      LinearLayout keychainEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (keychainEmptyLayout == null) {
        break missingId;
      }

      id = R.id.keychain_empty_new_device;
      Button keychainEmptyNewDevice = ViewBindings.findChildViewById(rootView, id);
      if (keychainEmptyNewDevice == null) {
        break missingId;
      }

      id = R.id.keychain_recycleview;
      RecyclerView keychainRecycleview = ViewBindings.findChildViewById(rootView, id);
      if (keychainRecycleview == null) {
        break missingId;
      }

      id = R.id.keychain_swipe_refresh_layout;
      SwipeRefreshLayout keychainSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (keychainSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout, so binding a root view of another type throws
      // ClassCastException.
      return new ActivityKeychainPageBinding((DrawerLayout) rootView, binding_headerActionBar,
          keychainCoordinatorLayout, keychainDeveloperButton, keychainEmptyAirbnb,
          keychainEmptyLayout, keychainEmptyNewDevice, keychainRecycleview,
          keychainSwipeRefreshLayout);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
