/*
 * Holds typed references to the views of the fragment_signup_collectphoto layout: a user image and
 * six TextViews, including camera, gallery, next and skip entries. The two inflate overloads
 * create the tree detached, add it to the parent only when asked, and pass the root to bind. bind
 * casts the root to CoordinatorLayout and looks up seven required children in a fixed order. It
 * returns the binding when all are found; otherwise it throws a NullPointerException naming the
 * first missing view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSignupCollectphotoBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * This holds the same object as rootView, because bind builds both from the single root it
   * receives.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final TextView signupCollectphoto1;

  @NonNull
  public final TextView signupCollectphotoCamera;

  @NonNull
  public final TextView signupCollectphotoEncourage;

  @NonNull
  public final TextView signupCollectphotoGallery;

  @NonNull
  public final TextView signupCollectphotoNext;

  @NonNull
  public final TextView signupCollectphotoSkip;

  /**
   * This is the only non-TextView child, so bind's lookup for its ID also requires the view to be
   * an ImageView.
   */
  @NonNull
  public final ImageView signupCollectphotoUserImg;

  public FragmentSignupCollectphotoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull TextView signupCollectphoto1,
      @NonNull TextView signupCollectphotoCamera, @NonNull TextView signupCollectphotoEncourage,
      @NonNull TextView signupCollectphotoGallery, @NonNull TextView signupCollectphotoNext,
      @NonNull TextView signupCollectphotoSkip, @NonNull ImageView signupCollectphotoUserImg) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.signupCollectphoto1 = signupCollectphoto1;
    this.signupCollectphotoCamera = signupCollectphotoCamera;
    this.signupCollectphotoEncourage = signupCollectphotoEncourage;
    this.signupCollectphotoGallery = signupCollectphotoGallery;
    this.signupCollectphotoNext = signupCollectphotoNext;
    this.signupCollectphotoSkip = signupCollectphotoSkip;
    this.signupCollectphotoUserImg = signupCollectphotoUserImg;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupCollectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree comes back unattached and its root has no
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupCollectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root view, not parent, comes back from inflate; when
    // attachment is wanted it is done by the next step instead.
    View root = inflater.inflate(R.layout.fragment_signup_collectphoto, parent, false);
    // attachToParent set to true with a null parent throws at addView, so callers that attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupCollectphotoBinding bind(@NonNull View rootView) {
    // The cast runs first, so a root of another type fails with ClassCastException before any
    // child lookup.
    CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The only normal exit is the return inside this block; each break carries control to the
    // throw below with id still naming the failed lookup. For example, if signup_collectphoto_skip
    // is absent while the five views before it resolve, the exception names
    // signup_collectphoto_skip, and signup_collectphoto_user_img is never looked up.
    missingId: {
      id = R.id.signup_collectphoto_1;
      TextView signupCollectphoto1 = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphoto1 == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_camera;
      TextView signupCollectphotoCamera = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoCamera == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_encourage;
      TextView signupCollectphotoEncourage = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoEncourage == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_gallery;
      TextView signupCollectphotoGallery = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoGallery == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_next;
      TextView signupCollectphotoNext = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoNext == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_skip;
      TextView signupCollectphotoSkip = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoSkip == null) {
        break missingId;
      }

      // The generic lookup result is cast to ImageView at this assignment, so a view of another
      // type under this ID throws ClassCastException.
      id = R.id.signup_collectphoto_user_img;
      ImageView signupCollectphotoUserImg = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoUserImg == null) {
        break missingId;
      }

      // Arguments follow the field order; six of them are TextViews, so swapping two would still
      // compile but bind the wrong views.
      return new FragmentSignupCollectphotoBinding((CoordinatorLayout) rootView,
          coordinatorLayoutA, signupCollectphoto1, signupCollectphotoCamera,
          signupCollectphotoEncourage, signupCollectphotoGallery, signupCollectphotoNext,
          signupCollectphotoSkip, signupCollectphotoUserImg);
    }
    // Resources.getResourceName turns the failed ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
