/*
 * Wraps the gmv2_header_divider layout, whose root is itself the divider view, so there are no
 * children to look up. bind accepts any View and stores it as both rootView and headerDivider, and
 * Gmv2AccessScheduleBinding uses it to wrap its included divider.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class Gmv2HeaderDividerBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View headerDivider;

  public Gmv2HeaderDividerBinding(@NonNull View rootView, @NonNull View headerDivider) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2HeaderDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2HeaderDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmv2_header_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2HeaderDividerBinding bind(@NonNull View rootView) {
    // Without child lookups nothing else here would touch rootView, so this check is the only
    // thing that stops a null from reaching the constructor and producing @NonNull fields that
    // hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new Gmv2HeaderDividerBinding(rootView, rootView);
  }
}
