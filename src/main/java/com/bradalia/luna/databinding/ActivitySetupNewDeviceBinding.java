/*
 * Binds the activity_setup_new_device layout, whose root is a DrawerLayout. Both inflate overloads
 * create the layout and call bind, which requires one child with the ID header_action_bar and
 * wraps it in its own ActionbarLightBinding, so the header's views are reached through that nested
 * binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupNewDeviceBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  public ActivitySetupNewDeviceBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupNewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupNewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate contract as the other bindings: parent only supplies layout params, and it must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setup_new_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupNewDeviceBinding bind(@NonNull View rootView) {
    // drawerLayout is the root itself cast to DrawerLayout, so drawerLayout and rootView hold the
    // same object. A root of any other type throws a ClassCastException here, before the child
    // lookup.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    View headerActionBar = ViewBindings.findChildViewById(rootView, R.id.header_action_bar);
    if (headerActionBar == null) {
      // With only one required child there is no labeled block; the missing ID is turned into its
      // resource name for the message.
      String missingId = rootView.getResources().getResourceName(R.id.header_action_bar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The header is stored as a binding rather than a plain View, so its inner views are reached
    // through that binding.
    ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

    return new ActivitySetupNewDeviceBinding((DrawerLayout) rootView, drawerLayout,
        binding_headerActionBar);
  }
}
