/*
 * Binds the activity_unity_module_registration_checking layout to ten typed fields: the root, a
 * device image, a guideline, two buttons, content, progress bar and progress text, the setup hero
 * and the title. inflate builds the tree and always ends in bind. bind finds each child by ID in a
 * set order, stopping at the first one missing. The same ConstraintLayout is stored twice, as
 * rootView and as unityModuleRegistrationRoot, because the layout's root carries that ID. Code
 * that changes either field's view is changing one object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityUnityModuleRegistrationCheckingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  /**
   * A Guideline is a ConstraintLayout helper that only positions other children. It is still
   * required here, and its absence aborts the bind like any visible view would.
   */
  @NonNull
  public final Guideline heroImageSeperationGuideline;

  @NonNull
  public final TextView unityModuleRegistrationButtonNegative;

  @NonNull
  public final TextView unityModuleRegistrationButtonPositive;

  @NonNull
  public final TextView unityModuleRegistrationContent;

  @NonNull
  public final ProgressBar unityModuleRegistrationProgress;

  @NonNull
  public final TextView unityModuleRegistrationProgressText;

  /**
   * Always the same object as rootView, because bind takes it from the root passed in rather than
   * from a lookup.
   */
  @NonNull
  public final ConstraintLayout unityModuleRegistrationRoot;

  @NonNull
  public final ImageView unityModuleRegistrationSetupHero;

  @NonNull
  public final TextView unityModuleRegistrationTitle;

  /**
   * bind passes the root as both the first argument and the eighth. Any other caller must keep the
   * arguments in this order, since several share the types TextView and ImageView and a swap would
   * still compile.
   */
  public ActivityUnityModuleRegistrationCheckingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deviceImage, @NonNull Guideline heroImageSeperationGuideline,
      @NonNull TextView unityModuleRegistrationButtonNegative,
      @NonNull TextView unityModuleRegistrationButtonPositive,
      @NonNull TextView unityModuleRegistrationContent,
      @NonNull ProgressBar unityModuleRegistrationProgress,
      @NonNull TextView unityModuleRegistrationProgressText,
      @NonNull ConstraintLayout unityModuleRegistrationRoot,
      @NonNull ImageView unityModuleRegistrationSetupHero,
      @NonNull TextView unityModuleRegistrationTitle) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.unityModuleRegistrationButtonNegative = unityModuleRegistrationButtonNegative;
    this.unityModuleRegistrationButtonPositive = unityModuleRegistrationButtonPositive;
    this.unityModuleRegistrationContent = unityModuleRegistrationContent;
    this.unityModuleRegistrationProgress = unityModuleRegistrationProgress;
    this.unityModuleRegistrationProgressText = unityModuleRegistrationProgressText;
    this.unityModuleRegistrationRoot = unityModuleRegistrationRoot;
    this.unityModuleRegistrationSetupHero = unityModuleRegistrationSetupHero;
    this.unityModuleRegistrationTitle = unityModuleRegistrationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnityModuleRegistrationCheckingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationCheckingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_unity_module_registration_checking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationCheckingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so the throw after this block reports the first ID in this order
    // that is missing from the tree.
    missingId: {
      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      // The guideline is checked right after the device image. If both are missing, only the
      // device image is named.
      id = R.id.hero_image_seperation_guideline;
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (heroImageSeperationGuideline == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_button_negative;
      TextView unityModuleRegistrationButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationButtonNegative == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_button_positive;
      TextView unityModuleRegistrationButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationButtonPositive == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_content;
      TextView unityModuleRegistrationContent = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationContent == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_progress;
      // The generic lookup casts to ProgressBar, so any ProgressBar subclass in the layout also
      // satisfies this step.
      ProgressBar unityModuleRegistrationProgress = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationProgress == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_progress_text;
      TextView unityModuleRegistrationProgressText = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationProgressText == null) {
        break missingId;
      }

      // The root is not searched for by ID. findChildViewById looks below rootView, so the root
      // itself is taken by cast. No id is assigned here, and this step cannot reach the
      // missing-view path. A root of another class throws ClassCastException instead.
      ConstraintLayout unityModuleRegistrationRoot = (ConstraintLayout) rootView;

      id = R.id.unity_module_registration_setup_hero;
      ImageView unityModuleRegistrationSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationSetupHero == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_title;
      TextView unityModuleRegistrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationTitle == null) {
        break missingId;
      }

      // The first and eighth arguments are the same cast of rootView.
      return new ActivityUnityModuleRegistrationCheckingBinding((ConstraintLayout) rootView,
          deviceImage, heroImageSeperationGuideline, unityModuleRegistrationButtonNegative,
          unityModuleRegistrationButtonPositive, unityModuleRegistrationContent,
          unityModuleRegistrationProgress, unityModuleRegistrationProgressText,
          unityModuleRegistrationRoot, unityModuleRegistrationSetupHero,
          unityModuleRegistrationTitle);
    }
    // Example: with every view present except the title, id is
    // R.id.unity_module_registration_title, and the exception message ends with a name of the form
    // package:id/unity_module_registration_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
