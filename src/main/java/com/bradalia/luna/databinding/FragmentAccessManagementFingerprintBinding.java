/*
 * Wraps the fragment_access_management_fingerprint layout and exposes only its root
 * ConstraintLayout. Either inflate overload ends in bind, which has no children to find. It checks
 * the root for null and casts it.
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

public final class FragmentAccessManagementFingerprintBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentAccessManagementFingerprintBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own, so the layout root comes back; addView attaches it when
    // asked and throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_access_management_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessManagementFingerprintBinding bind(@NonNull View rootView) {
    // Besides this null check, the only failure is the cast below, which throws ClassCastException
    // when the root is not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAccessManagementFingerprintBinding((ConstraintLayout) rootView);
  }
}
