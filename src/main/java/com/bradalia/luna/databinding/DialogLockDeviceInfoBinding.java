/*
 * Binds the dialog_lock_device_info layout, exposing its CoordinatorLayout root, a LinearLayout
 * container and a Toolbar. inflate creates the tree and calls bind. bind checks that the container
 * and toolbar exist before building the binding, and otherwise throws a NullPointerException
 * naming the missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogLockDeviceInfoBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * bind fills this with the root view itself, so this field is the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout lockDeviceInfoContainer;

  @NonNull
  public final Toolbar lockDeviceInfoToolbar;

  public DialogLockDeviceInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout lockDeviceInfoContainer,
      @NonNull Toolbar lockDeviceInfoToolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.lockDeviceInfoContainer = lockDeviceInfoContainer;
    this.lockDeviceInfoToolbar = lockDeviceInfoToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLockDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLockDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's root for bind. The
    // parent, if given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_lock_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLockDeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes first, so a root that is not a CoordinatorLayout fails with
      // ClassCastException before either child is searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // The container is checked before the toolbar, so if both are absent only the container's ID
      // is reported.
      id = R.id.lock_device_info_container;
      LinearLayout lockDeviceInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockDeviceInfoContainer == null) {
        break missingId;
      }

      id = R.id.lock_device_info_toolbar;
      Toolbar lockDeviceInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lockDeviceInfoToolbar == null) {
        break missingId;
      }

      return new DialogLockDeviceInfoBinding((CoordinatorLayout) rootView, coordinatorLayout,
          lockDeviceInfoContainer, lockDeviceInfoToolbar);
    }
    // Only reached by a break. id still holds the failed lookup, which is resolved to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
