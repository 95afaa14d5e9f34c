/*
 * Wraps the single view inflated from orchestra_header_divider. No child views are looked up, so
 * bind only rejects null and stores the root as given, accepting any View type. getRoot then hands
 * back that same view for the caller to place or attach.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class OrchestraHeaderDividerBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public OrchestraHeaderDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OrchestraHeaderDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrchestraHeaderDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the divider view itself is returned. It is added to parent
    // below only when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.orchestra_header_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrchestraHeaderDividerBinding bind(@NonNull View rootView) {
    // A null root fails immediately with the message rootView, before any binding object is
    // created.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OrchestraHeaderDividerBinding(rootView);
  }
}
