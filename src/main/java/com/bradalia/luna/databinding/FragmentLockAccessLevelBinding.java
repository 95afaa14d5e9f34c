/*
 * Binds the fragment_lock_access_level layout, whose root is a ConstraintLayout with no child
 * views exposed, so the object holds only that root. inflate builds the tree, can add it to a
 * parent, and passes it to bind, which only checks and casts the root.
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

import java.util.Objects;

public final class FragmentLockAccessLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentLockAccessLevelBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockAccessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockAccessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lock_access_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockAccessLevelBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView; a root that is
    // not a ConstraintLayout fails at the cast below.
    Objects.requireNonNull(rootView, "rootView");

    return new FragmentLockAccessLevelBinding((ConstraintLayout) rootView);
  }
}
