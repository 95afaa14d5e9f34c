/*
 * Binds a layout whose only bound view is its root FrameLayout, so bind checks nothing but that a
 * root was given and that it casts.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

import java.util.Objects;

public final class AugustAccessDisclaimerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public AugustAccessDisclaimerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AugustAccessDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AugustAccessDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.august_access_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AugustAccessDisclaimerBinding bind(@NonNull View rootView) {
    // With no child ids there is no missing-view lookup; a null root fails here with a
    // NullPointerException whose message is "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // Throws ClassCastException when the layout root is not a FrameLayout.
    return new AugustAccessDisclaimerBinding((FrameLayout) rootView);
  }
}
