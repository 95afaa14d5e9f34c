/*
 * Wraps the one view produced by the orchestra_item_divider layout. bind does no id lookups or
 * casts; it only refuses a null view before storing it. Any View subclass therefore works as the
 * root, and getRoot returns it unchanged.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class OrchestraItemDividerBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public OrchestraItemDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OrchestraItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrchestraItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false gives the root parent-matching LayoutParams
    // without adding it. The manual addView below is the only attach step and throws if parent is
    // null.
    View root = inflater.inflate(R.layout.orchestra_item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrchestraItemDividerBinding bind(@NonNull View rootView) {
    // Rejecting null here gives a named NullPointerException at bind time instead of a failure
    // later, when getRoot is used.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OrchestraItemDividerBinding(rootView);
  }
}
