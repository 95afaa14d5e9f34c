/*
 * Gives typed, non-null access to the title and value TextViews of one
 * gmv2_item_informational_with_title row, rooted at a RelativeLayout. inflate builds the row and
 * always finishes in bind, which looks up both children by id under the root. bind builds the
 * holder only when both are found and otherwise throws NullPointerException naming the missing id.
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

public final class Gmv2ItemInformationalWithTitleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView valueText;

  public Gmv2ItemInformationalWithTitleBinding(@NonNull RelativeLayout rootView,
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
  public static Gmv2ItemInformationalWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemInformationalWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmv2_item_informational_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemInformationalWithTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id.title is also used by other item layouts. The lookup is scoped to rootView, so a
      // title elsewhere in the hierarchy is never picked up.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only once title has been found, so when both views are missing, title is the id
      // reported.
      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both lookups succeed, so a root of another type
      // that has both children fails here with ClassCastException.
      return new Gmv2ItemInformationalWithTitleBinding((RelativeLayout) rootView, title, valueText);
    }
    // Reached only through a break; id still holds the id whose lookup returned null, and
    // getResourceName gives its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
