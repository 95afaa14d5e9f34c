/*
 * Binds the full-screen video layout: a FrameLayout root holding an ImageView, a nested
 * FrameLayout and a VideoView. The inflate overloads build the view tree and bind collects the
 * three children by id. Callers therefore get either a binding with all three references non-null
 * or a NullPointerException naming the first absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityFullscreenVideoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView fullscreenImage;

  @NonNull
  public final FrameLayout fullscreenMinimize;

  @NonNull
  public final VideoView fullscreenVideoview;

  public ActivityFullscreenVideoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView fullscreenImage, @NonNull FrameLayout fullscreenMinimize,
      @NonNull VideoView fullscreenVideoview) {
    this.rootView = rootView;
    this.fullscreenImage = fullscreenImage;
    this.fullscreenMinimize = fullscreenMinimize;
    this.fullscreenVideoview = fullscreenVideoview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards keeps the return value the layout
    // root, which bind needs because it casts that view to FrameLayout.
    View root = inflater.inflate(R.layout.activity_fullscreen_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenVideoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing child can be reported by name.
    int id;
    missingId: {
      id = R.id.fullscreen_image;
      ImageView fullscreenImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImage == null) {
        break missingId;
      }

      id = R.id.fullscreen_minimize;
      // fullscreenMinimize has the same type as the root, but findChildViewById searches the
      // root's children, so this is a different view from rootView.
      FrameLayout fullscreenMinimize = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenMinimize == null) {
        break missingId;
      }

      id = R.id.fullscreen_videoview;
      VideoView fullscreenVideoview = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoview == null) {
        break missingId;
      }

      return new ActivityFullscreenVideoBinding((FrameLayout) rootView, fullscreenImage,
          fullscreenMinimize, fullscreenVideoview);
    }
    // getResourceName turns the int id into its package:type/entry form, so the exception message
    // names the view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
