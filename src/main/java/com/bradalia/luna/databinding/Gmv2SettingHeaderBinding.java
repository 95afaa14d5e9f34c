/*
 * Wraps a settings header whose root is a LinearLayout holding a description text and an image.
 * The inflate overloads build the layout and pass its root to bind. bind finds the description and
 * the image by id and takes headerLayout from the root itself, so headerLayout and rootView are
 * the same object. A missing description or image ends bind with a NullPointerException naming
 * that id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class Gmv2SettingHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView imageView;

  public Gmv2SettingHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull LinearLayout headerLayout,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.description = description;
    this.headerLayout = headerLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2SettingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2SettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; attaching is left to addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gmv2_setting_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2SettingHeaderBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which names it in the error.
    int id;
    // id always holds the view being searched for; with both children absent, description is named
    // because it is looked up first.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // headerLayout is the root itself and is not searched for, because findChildViewById looks
      // only below the root; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout headerLayout = (LinearLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; rootView and headerLayout are passed the same
      // view.
      return new Gmv2SettingHeaderBinding((LinearLayout) rootView, description, headerLayout,
          imageView);
    }
    // getResourceName gives the absent view's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
