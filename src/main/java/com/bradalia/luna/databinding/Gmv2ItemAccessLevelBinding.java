/*
 * Gives typed, non-null access to the title, subtitle and value image of one
 * gmv2_item_access_level row, rooted at a ConstraintLayout. inflate builds the row and always
 * finishes in bind, which looks up the three children by id under the root. The holder is built
 * only when all three are found; otherwise bind throws NullPointerException naming the first
 * missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class Gmv2ItemAccessLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView valueImage;

  public Gmv2ItemAccessLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView subTitle, @NonNull TextView title, @NonNull ImageView valueImage) {
    this.rootView = rootView;
    this.subTitle = subTitle;
    this.title = title;
    this.valueImage = valueImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemAccessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemAccessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmv2_item_access_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemAccessLevelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order sub_title, title, valueImage, and the first null ends the block.
      // For example, a row lacking both title and valueImage reports title.
      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.valueImage;
      ImageView valueImage = ViewBindings.findChildViewById(rootView, id);
      if (valueImage == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes only after all lookups succeed, so a root of another type
      // that still has every child fails here with ClassCastException.
      return new Gmv2ItemAccessLevelBinding((ConstraintLayout) rootView, subTitle, title,
          valueImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
