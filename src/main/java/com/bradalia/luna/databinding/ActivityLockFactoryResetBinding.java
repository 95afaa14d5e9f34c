/*
 * Inflates or binds the lock factory-reset screen layout and holds typed references to its root, a
 * button, an app bar and that bar's toolbar. Both inflate overloads end in bind, which looks up
 * each child by id and builds the object only when all are present.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityLockFactoryResetBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final Button factoryResetButton;

  @NonNull
  public final AppBarLayout factoryResetHeader;

  @NonNull
  public final Toolbar factoryResetHeaderToolbar;

  public ActivityLockFactoryResetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull Button factoryResetButton,
      @NonNull AppBarLayout factoryResetHeader, @NonNull Toolbar factoryResetHeaderToolbar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.factoryResetButton = factoryResetButton;
    this.factoryResetHeader = factoryResetHeader;
    this.factoryResetHeaderToolbar = factoryResetHeaderToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockFactoryResetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockFactoryResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to LayoutInflater; a true attachToParent needs a non-null parent for
    // the addView call below.
    View root = inflater.inflate(R.layout.activity_lock_factory_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockFactoryResetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The same cast serves both root fields, so they refer to one view; a root that is not a
      // CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      // Lookup order decides which id is reported when several are missing; with all three absent,
      // the message names factory_reset_button.
      id = R.id.factory_reset_button;
      Button factoryResetButton = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetButton == null) {
        break missingId;
      }

      id = R.id.factory_reset_header;
      AppBarLayout factoryResetHeader = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetHeader == null) {
        break missingId;
      }

      id = R.id.factory_reset_header_toolbar;
      Toolbar factoryResetHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetHeaderToolbar == null) {
        break missingId;
      }

      return new ActivityLockFactoryResetBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          factoryResetButton, factoryResetHeader, factoryResetHeaderToolbar);
    }
    // For example, a layout without the toolbar produces a message ending in
    // :id/factory_reset_header_toolbar after its package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
