/*
 * Holds typed references to the views of the fragment_orihs_enrollment layout, so callers avoid
 * repeated id lookups. Either inflate overload builds the view tree and passes its root to bind.
 * bind finds each required child by id in a fixed order and builds the holder only when all of
 * them are present; otherwise it throws, naming the first absent id. The fields are final and set
 * once in the constructor, so a holder stays tied to the one tree it was bound to.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentOrihsEnrollmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final View backgroundOverlay;

  /**
   * This is not a separate child: bind fills it with the root view itself, so contentLayout and
   * rootView are the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button enroll;

  @NonNull
  public final TextView enrollmentMessage;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * Stores the views as given, with no checks; going through bind is what ensures none of them is
   * null.
   */
  public FragmentOrihsEnrollmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull View backgroundOverlay,
      @NonNull ConstraintLayout contentLayout, @NonNull Button enroll,
      @NonNull TextView enrollmentMessage, @NonNull ContentLoadingProgressBar progressBar) {
    this.rootView = rootView;
    this.background = background;
    this.backgroundOverlay = backgroundOverlay;
    this.contentLayout = contentLayout;
    this.enroll = enroll;
    this.enrollmentMessage = enrollmentMessage;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrihsEnrollmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the tree comes back detached and without a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrihsEnrollmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here, and the result stays the layout
    // root rather than the parent. Attaching is done by hand below, before bind runs.
    // attachToParent true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_orihs_enrollment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrihsEnrollmentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id to report.
    int id;
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.background_overlay;
      View backgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backgroundOverlay == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.enroll;
      Button enroll = ViewBindings.findChildViewById(rootView, id);
      if (enroll == null) {
        break missingId;
      }

      id = R.id.enrollment_message;
      TextView enrollmentMessage = ViewBindings.findChildViewById(rootView, id);
      if (enrollmentMessage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentOrihsEnrollmentBinding((ConstraintLayout) rootView, background,
          backgroundOverlay, contentLayout, enroll, enrollmentMessage, progressBar);
    }
    // Reached only by a break, with id holding the last id tried. For example, if enroll is
    // absent, id is R.id.enroll and the message ends in that resource's name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
