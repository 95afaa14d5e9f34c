/*
 * Wraps the fragment_access_management_entry_code layout, which exposes only its ConstraintLayout
 * root, so bind performs no child lookups and inflate reduces to building the layout and casting
 * it.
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

public final class FragmentAccessManagementEntryCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentAccessManagementEntryCodeBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementEntryCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters to the inflater; when attachToParent is true,
   * addView attaches the root and needs a non-null parent.
   */
  @NonNull
  public static FragmentAccessManagementEntryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_access_management_entry_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks for null explicitly, because there is no findViewById call that would fail first. It
   * then casts, so a root that is not a ConstraintLayout throws ClassCastException.
   */
  @NonNull
  public static FragmentAccessManagementEntryCodeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAccessManagementEntryCodeBinding((ConstraintLayout) rootView);
  }
}
