/*
 * Wraps the fragment_access_management_schedule layout and exposes only its root ConstraintLayout.
 * Both inflate overloads reach bind, which does no child lookups. It checks the root for null and
 * casts it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class FragmentAccessManagementScheduleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentAccessManagementScheduleBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own, so the layout root is returned; addView attaches it
    // when asked and throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_access_management_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessManagementScheduleBinding bind(@NonNull View rootView) {
    // Since no children are required, this check and the ConstraintLayout cast below, which throws
    // ClassCastException on any other root type, are the only ways bind fails.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAccessManagementScheduleBinding((ConstraintLayout) rootView);
  }
}
