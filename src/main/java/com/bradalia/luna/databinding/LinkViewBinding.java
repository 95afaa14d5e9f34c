/*
 * Wraps the link_view layout, whose root is a LinearLayout with no child views exposed, so the
 * binding holds only that root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

import java.util.Objects;

public final class LinkViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public LinkViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the attach, if requested, happens on the next
    // lines.
    View root = inflater.inflate(R.layout.link_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkViewBinding bind(@NonNull View rootView) {
    // Only null is checked; a root that is not a LinearLayout fails with ClassCastException at the
    // cast below.
    Objects.requireNonNull(rootView, "rootView");

    return new LinkViewBinding((LinearLayout) rootView);
  }
}
