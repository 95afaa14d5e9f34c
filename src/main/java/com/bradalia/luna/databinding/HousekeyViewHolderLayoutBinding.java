/*
 * Binds a list row whose whole layout is a single TextView, so the binding root and its only field
 * are the same view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class HousekeyViewHolderLayoutBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  /**
   * This is the same object as root: bind casts the root view once and stores it in both fields.
   */
  @NonNull
  public final TextView houseName;

  public HousekeyViewHolderLayoutBinding(@NonNull TextView root, @NonNull TextView houseName) {
    this.root = root;
    this.houseName = houseName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static HousekeyViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HousekeyViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.housekey_view_holder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // No child lookup happens, so binding cannot fail with a missing-view error. Only a null or
    // non-TextView root makes it fail.
    return bind(root);
  }

  @NonNull
  public static HousekeyViewHolderLayoutBinding bind(@NonNull View rootView) {
    // There are no children to search, so this explicit check is the only null guard. It throws
    // with the message rootView before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView, or this cast throws ClassCastException.
    TextView houseName = (TextView) rootView;

    return new HousekeyViewHolderLayoutBinding((TextView) rootView, houseName);
  }
}
