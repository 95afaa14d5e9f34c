/*
 * Binds the motion detail layout, rooted in a LinearLayout, to four typed child-view fields.
 * inflate builds the view tree and hands it to bind, which resolves each child by ID before the
 * constructor runs. A binding therefore only exists once all four views were found; otherwise bind
 * fails with an exception naming the missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentNestMotionDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView motionGif;

  @NonNull
  public final TextView motionInfobar;

  @NonNull
  public final TextView motionViewInNest;

  @NonNull
  public final ProgressBar progress;

  /**
   * The fields are final and set once here, so a binding keeps pointing at the same views; a
   * rebuilt layout needs a new binding.
   */
  public FragmentNestMotionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView motionGif, @NonNull TextView motionInfobar,
      @NonNull TextView motionViewInNest, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.motionGif = motionGif;
    this.motionInfobar = motionInfobar;
    this.motionViewInNest = motionViewInNest;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNestMotionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNestMotionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching happens through addView below, so bind
    // gets the inflated root and not the parent.
    View root = inflater.inflate(R.layout.fragment_nest_motion_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNestMotionDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.motion_gif;
      ImageView motionGif = ViewBindings.findChildViewById(rootView, id);
      if (motionGif == null) {
        break missingId;
      }

      id = R.id.motion_infobar;
      TextView motionInfobar = ViewBindings.findChildViewById(rootView, id);
      if (motionInfobar == null) {
        break missingId;
      }

      id = R.id.motion_view_in_nest;
      TextView motionViewInNest = ViewBindings.findChildViewById(rootView, id);
      if (motionViewInNest == null) {
        break missingId;
      }

      // The progress bar is looked up by the platform ID android.R.id.progress instead of an app
      // ID, so the layout must declare it with the framework ID for this lookup to match.
      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with a different root type fails here with
      // ClassCastException instead of the missing-ID exception.
      return new FragmentNestMotionDetailBinding((LinearLayout) rootView, motionGif, motionInfobar,
          motionViewInNest, progress);
    }
    // Reached only through a break, so id is the first ID in lookup order whose view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
