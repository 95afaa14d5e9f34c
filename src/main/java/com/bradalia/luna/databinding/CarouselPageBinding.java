/*
 * Binds a carousel page layout that holds an image and a text view. inflate creates the page root
 * and passes it to bind. bind requires both ids and builds the binding, or throws a
 * NullPointerException that names the first absent id.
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

public final class CarouselPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView carouselPageImage;

  @NonNull
  public final TextView carouselPageText;

  public CarouselPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView carouselPageImage, @NonNull TextView carouselPageText) {
    this.rootView = rootView;
    this.carouselPageImage = carouselPageImage;
    this.carouselPageText = carouselPageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the page root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching is left to addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.carousel_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The image is checked first, so when both views are absent the message names the image id.
      id = R.id.carousel_page_image;
      ImageView carouselPageImage = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageImage == null) {
        break missingId;
      }

      id = R.id.carousel_page_text;
      TextView carouselPageText = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageText == null) {
        break missingId;
      }

      // Throws ClassCastException if the page root is not a ConstraintLayout.
      return new CarouselPageBinding((ConstraintLayout) rootView, carouselPageImage,
          carouselPageText);
    }
    // Reached only through a break, so id still holds the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
