/*
 * Wraps the fragment_access_management_contact_less_key layout, whose root ConstraintLayout is the
 * only view this binding exposes. Both inflate overloads go through bind, which has no child views
 * to find. It only checks the root for null and casts it.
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

public final class FragmentAccessManagementContactLessKeyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentAccessManagementContactLessKeyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementContactLessKeyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementContactLessKeyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout root is returned; addView attaches it when asked and throws
    // if parent is null.
    View root = inflater.inflate(R.layout.fragment_access_management_contact_less_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessManagementContactLessKeyBinding bind(@NonNull View rootView) {
    // With no required children, the only failures here are a null root and a root that is not a
    // ConstraintLayout, which makes the cast below throw ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAccessManagementContactLessKeyBinding((ConstraintLayout) rootView);
  }
}
