/*
 * Wraps the fragment_access_management_level layout and exposes only its root ConstraintLayout.
 * Both inflate overloads pass through bind, which checks the root for null and casts it, with no
 * child lookups.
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

public final class FragmentAccessManagementLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentAccessManagementLevelBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout root is returned; addView attaches it when asked and throws
    // if parent is null.
    View root = inflater.inflate(R.layout.fragment_access_management_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessManagementLevelBinding bind(@NonNull View rootView) {
    // The only failures are a null root here and, on the next line, a ClassCastException if the
    // root is not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAccessManagementLevelBinding((ConstraintLayout) rootView);
  }
}
