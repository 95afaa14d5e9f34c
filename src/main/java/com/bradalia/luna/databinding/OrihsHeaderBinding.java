/*
 * Binds orihs_header, where the whole layout is one TextView. bind does no id lookup: rootView and
 * headerTitle both end up as that same view, so text set through either field shows in the same
 * place. A root of any other class is rejected by the cast in bind.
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

public final class OrihsHeaderBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView headerTitle;

  public OrihsHeaderBinding(@NonNull TextView rootView, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the TextView root comes back instead of parent. It is added to
    // parent only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.orihs_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the title. A root of any other View class throws ClassCastException
    // here.
    TextView headerTitle = (TextView) rootView;

    return new OrihsHeaderBinding((TextView) rootView, headerTitle);
  }
}
