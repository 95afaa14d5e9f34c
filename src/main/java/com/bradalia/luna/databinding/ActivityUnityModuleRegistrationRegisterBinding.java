/*
 * Holds typed references to the views of the activity_unity_module_registration_register layout: a
 * root ConstraintLayout with a title, content text, progress bar, progress text, hero image, and
 * positive and negative text buttons. Callers either call inflate, which builds the view tree and
 * hands it to bind, or call bind on a tree they already have. bind looks up each required child by
 * ID in a fixed order. It throws a NullPointerException naming the first one absent; otherwise it
 * passes all views to the constructor, whose final fields then never change.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityUnityModuleRegistrationRegisterBinding implements ViewBinding {
  /**
   * The layout root as passed to bind. bind also stores this same object in
   * unityModuleRegistrationRoot, reusing the root rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout rootView;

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

  @NonNull
  public final ConstraintLayout unityModuleRegistrationRoot;

  @NonNull
  public final ImageView unityModuleRegistrationSetupHero;

  @NonNull
  public final TextView unityModuleRegistrationTitle;

  public ActivityUnityModuleRegistrationRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView unityModuleRegistrationButtonNegative,
      @NonNull TextView unityModuleRegistrationButtonPositive,
      @NonNull TextView unityModuleRegistrationContent,
      @NonNull ProgressBar unityModuleRegistrationProgress,
      @NonNull TextView unityModuleRegistrationProgressText,
      @NonNull ConstraintLayout unityModuleRegistrationRoot,
      @NonNull ImageView unityModuleRegistrationSetupHero, @NonNull TextView unityModuleRegistrationTitle) {
    this.rootView = rootView;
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
  public static ActivityUnityModuleRegistrationRegisterBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a parent and is returned
    // detached, for the caller to attach itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationRegisterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself rather than the parent, which
    // bind needs. A parent, if given, still supplies layout params, and the view is attached
    // separately below.
    View root = inflater.inflate(R.layout.activity_unity_module_registration_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationRegisterBinding bind(@NonNull View rootView) {
    // id holds the resource ID of the lookup in progress, so after a break it names the first
    // missing view. Checks run in the order written: if both content and title are absent, only
    // content is reported.
    int id;
    missingId: {
      id = R.id.unity_module_registration_button_negative;
      // findChildViewById returns null when no view below rootView has the ID. A view of another
      // class under this ID fails at this assignment with ClassCastException instead of reaching
      // the check.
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
      ProgressBar unityModuleRegistrationProgress = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationProgress == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_progress_text;
      TextView unityModuleRegistrationProgressText = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationProgressText == null) {
        break missingId;
      }

      // The root itself is this view, so it is cast rather than searched for. A root that is not a
      // ConstraintLayout fails here with ClassCastException, but only after the five lookups above
      // have all succeeded.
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

      return new ActivityUnityModuleRegistrationRegisterBinding((ConstraintLayout) rootView,
          unityModuleRegistrationButtonNegative, unityModuleRegistrationButtonPositive,
          unityModuleRegistrationContent, unityModuleRegistrationProgress,
          unityModuleRegistrationProgressText, unityModuleRegistrationRoot,
          unityModuleRegistrationSetupHero, unityModuleRegistrationTitle);
    }
    // Reached only through a break. getResourceName turns the int ID into its package:type/entry
    // name so the message identifies the view; for example, a missing title yields a name ending
    // in id/unity_module_registration_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
