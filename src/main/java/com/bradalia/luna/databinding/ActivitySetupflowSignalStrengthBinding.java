/*
 * Gives typed access to every view in the activity_setupflow_signal_strength layout. The inflate
 * methods create the tree and pass its root to bind. bind resolves fourteen child IDs one after
 * another, turns the header view into a nested HeaderActivityDarkStatusbarBinding, and builds the
 * instance through the constructor. As with the other bindings, the fields are final and all point
 * into the single tree returned by getRoot. Any missing view aborts binding with an exception that
 * names that view's resource ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupflowSignalStrengthBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  /**
   * Nested binding for the included header, so its own children are reached through this object
   * rather than through a bare View.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding headerActionBar;

  /**
   * A ConstraintLayout Guideline found by ID like any other child; the binding only keeps a
   * reference to it and does not position anything.
   */
  @NonNull
  public final Guideline heroImageSeperationGuideline;

  @NonNull
  public final LinearLayout signalStrengthButtonsContainer;

  @NonNull
  public final TextView signalStrengthContent;

  @NonNull
  public final TextView signalStrengthContinueButton;

  @NonNull
  public final TextView signalStrengthFinalizeButton;

  @NonNull
  public final TextView signalStrengthHeaderText;

  @NonNull
  public final LinearLayout signalStrengthProgressContainer;

  @NonNull
  public final TextView signalStrengthProgressText;

  @NonNull
  public final TextView signalStrengthResult;

  @NonNull
  public final TextView signalStrengthSkipButton;

  @NonNull
  public final TextView signalStrengthTestButton;

  /**
   * The constructor takes views already resolved by bind, in the same order as the fields; it does
   * no lookup or validation of its own.
   */
  public ActivitySetupflowSignalStrengthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull HeaderActivityDarkStatusbarBinding headerActionBar,
      @NonNull Guideline heroImageSeperationGuideline,
      @NonNull LinearLayout signalStrengthButtonsContainer,
      @NonNull TextView signalStrengthContent, @NonNull TextView signalStrengthContinueButton,
      @NonNull TextView signalStrengthFinalizeButton, @NonNull TextView signalStrengthHeaderText,
      @NonNull LinearLayout signalStrengthProgressContainer,
      @NonNull TextView signalStrengthProgressText, @NonNull TextView signalStrengthResult,
      @NonNull TextView signalStrengthSkipButton, @NonNull TextView signalStrengthTestButton) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.headerActionBar = headerActionBar;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.signalStrengthButtonsContainer = signalStrengthButtonsContainer;
    this.signalStrengthContent = signalStrengthContent;
    this.signalStrengthContinueButton = signalStrengthContinueButton;
    this.signalStrengthFinalizeButton = signalStrengthFinalizeButton;
    this.signalStrengthHeaderText = signalStrengthHeaderText;
    this.signalStrengthProgressContainer = signalStrengthProgressContainer;
    this.signalStrengthProgressText = signalStrengthProgressText;
    this.signalStrengthResult = signalStrengthResult;
    this.signalStrengthSkipButton = signalStrengthSkipButton;
    this.signalStrengthTestButton = signalStrengthTestButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupflowSignalStrengthBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller decides later where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupflowSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by the explicit addView that follows, not by the inflater. A non-null
    // parent only supplies the layout parameters for the inflated root. If attachToParent is true
    // and parent is null, the addView call throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_setupflow_signal_strength, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupflowSignalStrengthBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so the code after the labeled block knows which view
    // was missing.
    int id;
    // Each null result breaks here. For example, if signal_strength_content and
    // signal_strength_result are both missing, the error names only signal_strength_content,
    // because it is looked up first.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      // Found as a plain View because the nested binding is built from it on the next step, and
      // only that nested binding is stored.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      HeaderActivityDarkStatusbarBinding binding_headerActionBar = HeaderActivityDarkStatusbarBinding.bind(headerActionBar);

      id = R.id.hero_image_seperation_guideline;
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (heroImageSeperationGuideline == null) {
        break missingId;
      }

      id = R.id.signal_strength_buttons_container;
      LinearLayout signalStrengthButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthButtonsContainer == null) {
        break missingId;
      }

      id = R.id.signal_strength_content;
      TextView signalStrengthContent = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthContent == null) {
        break missingId;
      }

      id = R.id.signal_strength_continue_button;
      TextView signalStrengthContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthContinueButton == null) {
        break missingId;
      }

      id = R.id.signal_strength_finalize_button;
      TextView signalStrengthFinalizeButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthFinalizeButton == null) {
        break missingId;
      }

      id = R.id.signal_strength_header_text;
      TextView signalStrengthHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthHeaderText == null) {
        break missingId;
      }

      id = R.id.signal_strength_progress_container;
      LinearLayout signalStrengthProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthProgressContainer == null) {
        break missingId;
      }

      id = R.id.signal_strength_progress_text;
      TextView signalStrengthProgressText = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthProgressText == null) {
        break missingId;
      }

      id = R.id.signal_strength_result;
      TextView signalStrengthResult = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthResult == null) {
        break missingId;
      }

      id = R.id.signal_strength_skip_button;
      TextView signalStrengthSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthSkipButton == null) {
        break missingId;
      }

      id = R.id.signal_strength_test_button;
      TextView signalStrengthTestButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthTestButton == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout requires the layout's top element to be one; a
      // different root type throws a ClassCastException at this point.
      return new ActivitySetupflowSignalStrengthBinding((ConstraintLayout) rootView,
          backgroundImage, deviceImage, binding_headerActionBar, heroImageSeperationGuideline,
          signalStrengthButtonsContainer, signalStrengthContent, signalStrengthContinueButton,
          signalStrengthFinalizeButton, signalStrengthHeaderText, signalStrengthProgressContainer,
          signalStrengthProgressText, signalStrengthResult, signalStrengthSkipButton,
          signalStrengthTestButton);
    }
    // Only a break out of the block reaches this point. The numeric id is converted to its
    // resource name so the NullPointerException message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
