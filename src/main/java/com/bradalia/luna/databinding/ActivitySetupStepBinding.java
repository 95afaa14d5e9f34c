/*
 * Gives typed access to the eight required child views of the activity_setup_step layout, whose
 * root is a ConstraintLayout. Both inflate overloads create the layout and hand it to bind, which
 * checks each child by ID in the same order as the fields are declared. bind throws a
 * NullPointerException naming the first missing view, so no binding is ever returned with a view
 * absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupStepBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline horizontalGuide;

  @NonNull
  public final TextView setupButtonContinue;

  @NonNull
  public final FrameLayout setupButtonContinueRoot;

  /**
   * Only the frame around the skip control is bound; bind requires no separate skip text view,
   * unlike continue, which has both a text view and a root frame.
   */
  @NonNull
  public final FrameLayout setupButtonSkipRoot;

  @NonNull
  public final ImageView setupCompleteIcon;

  @NonNull
  public final TextView setupStepCount;

  @NonNull
  public final TextView setupText;

  @NonNull
  public final TextView setupTitle;

  /**
   * This constructor stores its arguments without checking them; bind supplies only views it has
   * found.
   */
  public ActivitySetupStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline horizontalGuide, @NonNull TextView setupButtonContinue,
      @NonNull FrameLayout setupButtonContinueRoot,
      @NonNull FrameLayout setupButtonSkipRoot, @NonNull ImageView setupCompleteIcon,
      @NonNull TextView setupStepCount, @NonNull TextView setupText, @NonNull TextView setupTitle) {
    this.rootView = rootView;
    this.horizontalGuide = horizontalGuide;
    this.setupButtonContinue = setupButtonContinue;
    this.setupButtonContinueRoot = setupButtonContinueRoot;
    this.setupButtonSkipRoot = setupButtonSkipRoot;
    this.setupCompleteIcon = setupCompleteIcon;
    this.setupStepCount = setupStepCount;
    this.setupText = setupText;
    this.setupTitle = setupTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupStepBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view; attaching happens below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupStepBinding bind(@NonNull View rootView) {
    // id records the ID of the lookup in progress, so after a break it identifies the missing view
    // for the message.
    int id;
    // A null lookup breaks out of this labeled block and skips construction. For example, if both
    // setup_text and setup_title are missing, only setup_text is reported, because it is checked
    // first.
    missingId: {
      id = R.id.horizontal_guide;
      Guideline horizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuide == null) {
        break missingId;
      }

      id = R.id.setup_button_continue;
      // The lookup result is cast to TextView on assignment, so a view with this ID but of an
      // unrelated class throws a ClassCastException rather than a NullPointerException.
      TextView setupButtonContinue = ViewBindings.findChildViewById(rootView, id);
      if (setupButtonContinue == null) {
        break missingId;
      }

      id = R.id.setup_button_continue_root;
      FrameLayout setupButtonContinueRoot = ViewBindings.findChildViewById(rootView, id);
      if (setupButtonContinueRoot == null) {
        break missingId;
      }

      id = R.id.setup_button_skip_root;
      FrameLayout setupButtonSkipRoot = ViewBindings.findChildViewById(rootView, id);
      if (setupButtonSkipRoot == null) {
        break missingId;
      }

      id = R.id.setup_complete_icon;
      ImageView setupCompleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (setupCompleteIcon == null) {
        break missingId;
      }

      id = R.id.setup_step_count;
      TextView setupStepCount = ViewBindings.findChildViewById(rootView, id);
      if (setupStepCount == null) {
        break missingId;
      }

      id = R.id.setup_text;
      TextView setupText = ViewBindings.findChildViewById(rootView, id);
      if (setupText == null) {
        break missingId;
      }

      id = R.id.setup_title;
      TextView setupTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, and this throws a ClassCastException if the
      // layout root is of another type.
      return new ActivitySetupStepBinding((ConstraintLayout) rootView, horizontalGuide,
          setupButtonContinue, setupButtonContinueRoot, setupButtonSkipRoot, setupCompleteIcon,
          setupStepCount, setupText, setupTitle);
    }
    // The numeric ID is resolved to its resource name, so the exception message shows a readable
    // package:type/name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
