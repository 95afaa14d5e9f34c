/*
 * Wraps the activity_unity_settings layout, whose root CoordinatorLayout is the only view it
 * exposes, under two field names. inflate builds the tree and passes it to bind; bind does no
 * child lookups, so it never reports a missing ID.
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

public final class ActivityUnitySettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  public ActivityUnitySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_unity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnitySettingsBinding bind(@NonNull View rootView) {
    // This is the one explicit guard. A null root gives a NullPointerException with the message
    // rootView rather than failing at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as coordinatorLayoutA; a root of any other class throws ClassCastException
    // here.
    CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

    return new ActivityUnitySettingsBinding((CoordinatorLayout) rootView, coordinatorLayoutA);
  }
}
