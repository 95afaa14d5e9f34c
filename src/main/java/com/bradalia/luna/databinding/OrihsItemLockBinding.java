/*
 * Binds the orihs_item_lock layout: its RelativeLayout root plus a title TextView, a valueImage
 * ImageView and a valueText TextView. The two inflate overloads create the view tree and hand it
 * to bind, which finds the three children in a fixed order and throws as soon as one is absent, so
 * a binding built by bind holds all four views.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class OrihsItemLockBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView valueImage;

  @NonNull
  public final TextView valueText;

  public OrihsItemLockBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull ImageView valueImage, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.title = title;
    this.valueImage = valueImage;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsItemLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsItemLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params; attaching
    // is done only by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.orihs_item_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsItemLockBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Lookups run title, then valueImage, then valueText, and id is overwritten before each one,
      // so when the image is missing the exception names valueImage even though title was found.
      id = R.id.valueImage;
      ImageView valueImage = ViewBindings.findChildViewById(rootView, id);
      if (valueImage == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new OrihsItemLockBinding((RelativeLayout) rootView, title, valueImage, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
