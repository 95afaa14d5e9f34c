/*
 * Wraps the orihs_item_informational_with_title layout so callers reach its root RelativeLayout
 * and its two TextViews, title and valueText, as typed fields instead of repeated lookups. Both
 * inflate overloads end in bind, which resolves the two children once and fails at once with a
 * NullPointerException if the layout lacks either one.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class OrihsItemInformationalWithTitleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView valueText;

  public OrihsItemInformationalWithTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView title, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.title = title;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsItemInformationalWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsItemInformationalWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root parent's layout
    // params while attaching is left to the check below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.orihs_item_informational_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsItemInformationalWithTitleBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still naming the view that was missing;
    // for example, if title is found but valueText is not, id holds R.id.valueText and that is the
    // name reported below.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast expects the layout root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new OrihsItemInformationalWithTitleBinding((RelativeLayout) rootView, title, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
