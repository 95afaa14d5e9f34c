/*
 * Binds the fragment_lock_access_schedule layout and keeps only its ConstraintLayout root, since
 * no child views are exposed. inflate creates the tree and passes it to bind, which rejects a null
 * root and casts it.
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

public final class FragmentLockAccessScheduleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentLockAccessScheduleBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockAccessScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockAccessScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root, which is what bind needs;
    // attaching is done separately by addView.
    View root = inflater.inflate(R.layout.fragment_lock_access_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockAccessScheduleBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    return new FragmentLockAccessScheduleBinding((ConstraintLayout) rootView);
  }
}
