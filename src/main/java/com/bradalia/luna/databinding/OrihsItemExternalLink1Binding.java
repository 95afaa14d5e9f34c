/*
 * Binds orihs_item_external_link_1: a RelativeLayout root with a title TextView and a valueImage
 * ImageView. inflate builds the tree and bind finds title, then valueImage, by id before building
 * the binding. The first absent view stops bind with a NullPointerException carrying that view's
 * resource name. The three fields are set once in the constructor and read directly by callers.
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

public final class OrihsItemExternalLink1Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView valueImage;

  public OrihsItemExternalLink1Binding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull ImageView valueImage) {
    this.rootView = rootView;
    this.title = title;
    this.valueImage = valueImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsItemExternalLink1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsItemExternalLink1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the RelativeLayout root is returned rather than parent. The
    // manual addView that follows is the only way it gets attached.
    View root = inflater.inflate(R.layout.orihs_item_external_link_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsItemExternalLink1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // findChildViewById searches only rootView's descendants, so views with the same ids elsewhere
    // in the window are not picked up. A view found under either id is cast to the declared type.
    missingId: {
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

      // A root that is not a RelativeLayout throws ClassCastException here, after both children
      // were found.
      return new OrihsItemExternalLink1Binding((RelativeLayout) rootView, title, valueImage);
    }
    // For example, if title is present but valueImage is not, id is R.id.valueImage and the
    // message ends with id/valueImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
