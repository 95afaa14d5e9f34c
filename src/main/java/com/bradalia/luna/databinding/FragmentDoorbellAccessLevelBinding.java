/*
 * Binds the doorbell access level layout, whose only referenced view is its ConstraintLayout root;
 * no child is looked up, so bind cannot fail over a missing id.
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

public final class FragmentDoorbellAccessLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentDoorbellAccessLevelBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoorbellAccessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoorbellAccessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching so inflate returns the root; attaching is done by
    // addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_doorbell_access_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoorbellAccessLevelBinding bind(@NonNull View rootView) {
    // With no per-id checks to perform, an explicit null check rejects a null root with the
    // message rootView before the cast, which itself requires a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentDoorbellAccessLevelBinding((ConstraintLayout) rootView);
  }
}
