/*
 * Binds the two images and the text view of layout_image_textview to typed fields. Unlike the
 * other bindings here, inflate requires a parent, inflates the layout into it and then binds the
 * parent itself. As a result rootView is the caller's ViewGroup, not a root created by inflation.
 * bind checks the three IDs in order and throws a NullPointerException naming the first one
 * missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

import java.util.Objects;

public final class LayoutImageTextviewBinding implements ViewBinding {
  /**
   * Typed as View because it holds whatever container the layout was inflated into.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView cusImg;

  @NonNull
  public final TextView cusTextview;

  @NonNull
  public final ImageView usChecklist;

  public LayoutImageTextviewBinding(@NonNull View rootView, @NonNull ImageView cusImg,
      @NonNull TextView cusTextview, @NonNull ImageView usChecklist) {
    this.rootView = rootView;
    this.cusImg = cusImg;
    this.cusTextview = cusTextview;
    this.usChecklist = usChecklist;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent, so searching parent below finds
    // them.
    inflater.inflate(R.layout.layout_image_textview, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutImageTextviewBinding bind(@NonNull View rootView) {
    int id;
    // A missing view leaves the block with id naming it; if cus_textview is absent, the message
    // reports that ID and usChecklist is never looked up.
    missingId: {
      id = R.id.cus_img;
      ImageView cusImg = ViewBindings.findChildViewById(rootView, id);
      if (cusImg == null) {
        break missingId;
      }

      id = R.id.cus_textview;
      TextView cusTextview = ViewBindings.findChildViewById(rootView, id);
      if (cusTextview == null) {
        break missingId;
      }

      id = R.id.us_checklist;
      ImageView usChecklist = ViewBindings.findChildViewById(rootView, id);
      if (usChecklist == null) {
        break missingId;
      }

      // rootView is passed on uncast, so any view containing the three children can be bound.
      return new LayoutImageTextviewBinding(rootView, cusImg, cusTextview, usChecklist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
