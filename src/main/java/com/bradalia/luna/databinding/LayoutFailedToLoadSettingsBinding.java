/*
 * Holds typed references to the views of the layout_failed_to_load_settings layout: a
 * ConstraintLayout root, two text views and a retry button. Both inflate overloads build the view
 * tree and pass its root to bind, and callers with an already inflated root can call bind
 * directly. bind looks up each child by ID in a fixed order and throws a NullPointerException
 * naming the first ID it cannot find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutFailedToLoadSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView header;

  @NonNull
  public final ConstraintLayout noInternetLayout;

  @NonNull
  public final Button retry;

  public LayoutFailedToLoadSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView body, @NonNull TextView header, @NonNull ConstraintLayout noInternetLayout,
      @NonNull Button retry) {
    this.rootView = rootView;
    this.body = body;
    this.header = header;
    this.noInternetLayout = noInternetLayout;
    this.retry = retry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFailedToLoadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFailedToLoadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it; attaching is done
    // separately below, so the returned root is always the layout's own root.
    View root = inflater.inflate(R.layout.layout_failed_to_load_settings, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, so callers without a parent use the
      // one-argument overload, which passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFailedToLoadSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing ID;
    // for example, if header is absent, id is R.id.header when control reaches the error path, and
    // retry is never looked up.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // noInternetLayout is the root itself, cast rather than searched for, so it and rootView are
      // the same view; a root that is not a ConstraintLayout raises ClassCastException here.
      ConstraintLayout noInternetLayout = (ConstraintLayout) rootView;

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      return new LayoutFailedToLoadSettingsBinding((ConstraintLayout) rootView, body, header,
          noInternetLayout, retry);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
