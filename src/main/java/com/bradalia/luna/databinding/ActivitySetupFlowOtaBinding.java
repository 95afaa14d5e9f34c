/*
 * Gives typed references to the views of the activity_setup_flow_ota layout, so callers can reach
 * them without looking them up by ID. Both inflate overloads create the layout and hand its root
 * to bind, which finds nine required child views by ID and builds the binding only when every one
 * is present. bind can also be called directly on a view that was inflated elsewhere. The root
 * must be a ConstraintLayout, and getRoot returns that same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Every field is final and set once in the constructor, so a binding refers to the views that
 * existed when bind ran; a newly inflated layout needs a new instance.
 */
public final class ActivitySetupFlowOtaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button continueAndFinishSuccess;

  @NonNull
  public final ProgressBar otaProgress;

  @NonNull
  public final TextView setupFlowOtaBody;

  @NonNull
  public final AppCompatImageView setupFlowOtaHeaderBackground;

  @NonNull
  public final TextView setupFlowOtaHeaderTitle;

  @NonNull
  public final ContentLoadingProgressBar setupFlowOtaProgress;

  @NonNull
  public final TextView setupFlowProgressPercent;

  @NonNull
  public final Button tryagainButton;

  @NonNull
  public final Button updateLater;

  /**
   * The constructor does no lookups and no checks; bind is the path that makes sure every argument
   * is non-null.
   */
  public ActivitySetupFlowOtaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueAndFinishSuccess, @NonNull ProgressBar otaProgress,
      @NonNull TextView setupFlowOtaBody, @NonNull AppCompatImageView setupFlowOtaHeaderBackground,
      @NonNull TextView setupFlowOtaHeaderTitle,
      @NonNull ContentLoadingProgressBar setupFlowOtaProgress,
      @NonNull TextView setupFlowProgressPercent, @NonNull Button tryagainButton,
      @NonNull Button updateLater) {
    this.rootView = rootView;
    this.continueAndFinishSuccess = continueAndFinishSuccess;
    this.otaProgress = otaProgress;
    this.setupFlowOtaBody = setupFlowOtaBody;
    this.setupFlowOtaHeaderBackground = setupFlowOtaHeaderBackground;
    this.setupFlowOtaHeaderTitle = setupFlowOtaHeaderTitle;
    this.setupFlowOtaProgress = setupFlowOtaProgress;
    this.setupFlowProgressPercent = setupFlowProgressPercent;
    this.tryagainButton = tryagainButton;
    this.updateLater = updateLater;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupFlowOtaBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupFlowOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from the
    // parent without adding the view; the add happens below and only when requested. When
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_setup_flow_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupFlowOtaBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the ID being tried, so after a break it names the view that
    // was missing and the error message below can report it.
    int id;
    // Any lookup that returns null breaks out of this labeled block and skips the constructor
    // call. The lookups run in a fixed order, so if several views are missing, only the first in
    // that order is reported.
    missingId: {
      id = R.id.continue_and_finish_success;
      // findChildViewById searches the views under rootView and returns null when none has the ID.
      // The result is assigned to the declared type, so a view with the right ID but a different
      // class fails with a ClassCastException.
      Button continueAndFinishSuccess = ViewBindings.findChildViewById(rootView, id);
      if (continueAndFinishSuccess == null) {
        break missingId;
      }

      id = R.id.ota_progress;
      ProgressBar otaProgress = ViewBindings.findChildViewById(rootView, id);
      if (otaProgress == null) {
        break missingId;
      }

      id = R.id.setup_flow_ota_body;
      TextView setupFlowOtaBody = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaBody == null) {
        break missingId;
      }

      id = R.id.setup_flow_ota_header_background;
      AppCompatImageView setupFlowOtaHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaHeaderBackground == null) {
        break missingId;
      }

      id = R.id.setup_flow_ota_header_title;
      TextView setupFlowOtaHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaHeaderTitle == null) {
        break missingId;
      }

      id = R.id.setup_flow_ota_progress;
      ContentLoadingProgressBar setupFlowOtaProgress = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaProgress == null) {
        break missingId;
      }

      id = R.id.setup_flow_progress_percent;
      TextView setupFlowProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowProgressPercent == null) {
        break missingId;
      }

      id = R.id.tryagain_button;
      Button tryagainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryagainButton == null) {
        break missingId;
      }

      id = R.id.update_later;
      Button updateLater = ViewBindings.findChildViewById(rootView, id);
      if (updateLater == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout root is not a ConstraintLayout, even
      // after all the children were found.
      return new ActivitySetupFlowOtaBinding((ConstraintLayout) rootView, continueAndFinishSuccess,
          otaProgress, setupFlowOtaBody, setupFlowOtaHeaderBackground, setupFlowOtaHeaderTitle,
          setupFlowOtaProgress, setupFlowProgressPercent, tryagainButton, updateLater);
    }
    // This line is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
