/*
 * Wraps the single view from the orihs_common_separator layout. bind makes no lookups and no cast;
 * it only rejects null and stores the view. getRoot returns that view unchanged, so any View
 * subclass is accepted as the separator root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class OrihsCommonSeparatorBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public OrihsCommonSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsCommonSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsCommonSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false yields the separator itself with parent-suited
    // LayoutParams. The addView below is the only attach step and needs a non-null parent.
    View root = inflater.inflate(R.layout.orihs_common_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsCommonSeparatorBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView, so no binding ever holds a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OrihsCommonSeparatorBinding(rootView);
  }
}
