/*
 * Binds R.layout.activity_doorbell_settings, whose only exposed view is the root itself. bind
 * rejects a null root, casts it to CoordinatorLayout and stores it in both fields without looking
 * up any children.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ActivityDoorbellSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorA;

  public ActivityDoorbellSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorA) {
    this.rootView = rootView;
    this.coordinatorA = coordinatorA;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_doorbell_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoorbellSettingsBinding bind(@NonNull View rootView) {
    // With no children to look up there is no labelled block; a null root is rejected here with
    // the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a CoordinatorLayout; coordinatorA is the
    // same object as rootView.
    CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

    // Both constructor arguments are the same root view.
    return new ActivityDoorbellSettingsBinding((CoordinatorLayout) rootView, coordinatorA);
  }
}
