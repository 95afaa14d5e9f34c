/*
 * Wraps a separator layout made of a single plain View, held both as the root and as divider.
 * Because the root is a plain View, bind needs no cast and rejects only null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ViewSettingSectionSeparatorBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View divider;

  public ViewSettingSectionSeparatorBinding(@NonNull View rootView, @NonNull View divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingSectionSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingSectionSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without attaching. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.view_setting_section_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingSectionSeparatorBinding bind(@NonNull View rootView) {
    // This is the only check bind makes, since any View type is accepted as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The divider is the root view itself, not a child found by id.
    View divider = rootView;

    return new ViewSettingSectionSeparatorBinding(rootView, divider);
  }
}
