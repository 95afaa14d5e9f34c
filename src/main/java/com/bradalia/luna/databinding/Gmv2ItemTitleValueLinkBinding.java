/*
 * Gives typed access to a row laid out in a ConstraintLayout with a title text, a value image and
 * a value text. The inflate overloads build the layout from its resource and pass the root to
 * bind. bind finds the three children by id in field order and builds the binding only when all
 * are present. Otherwise it throws a NullPointerException naming the first id it could not find.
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

public final class Gmv2ItemTitleValueLinkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView valueImage;

  @NonNull
  public final TextView valueText;

  public Gmv2ItemTitleValueLinkBinding(@NonNull ConstraintLayout root, @NonNull TextView title,
      @NonNull ImageView valueImage, @NonNull TextView valueText) {
    this.root = root;
    this.title = title;
    this.valueImage = valueImage;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static Gmv2ItemTitleValueLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemTitleValueLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation; the explicit addView attaches the
    // row, and throws NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.gmv2_item_title_value_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemTitleValueLinkBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which names it in the error.
    int id;
    // id is set before each search, so a break leaves it on the absent view; if valueImage and
    // valueText are both missing, valueImage is named because it is searched first.
    missingId: {
      id = R.id.title;
      // findChildViewById looks only below rootView, and returns null when the root has no
      // children to search, so a plain view as root fails here.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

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

      // Reached only after all three lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException in this cast.
      return new Gmv2ItemTitleValueLinkBinding((ConstraintLayout) rootView, title, valueImage,
          valueText);
    }
    // getResourceName gives the id's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
