/*
 * Binds the activity_unity_module_registration_error layout to its root and seven required
 * children: two buttons, content, progress bar and progress text, setup hero and title. It mirrors
 * the checking-screen binding but has no device image or guideline. inflate creates the tree and
 * hands it to bind. bind resolves each child by ID in a fixed order and throws on the first gap.
 * unityModuleRegistrationRoot is not a separate view but the root itself, stored a second time
 * beside rootView.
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

public final class ActivityUnityModuleRegistrationErrorBinding implements ViewBinding {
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

  /**
   * Refers to the same ConstraintLayout as rootView. Layout changes made through either field
   * affect one view.
   */
  @NonNull
  public final ConstraintLayout unityModuleRegistrationRoot;

  @NonNull
  public final ImageView unityModuleRegistrationSetupHero;

  @NonNull
  public final TextView unityModuleRegistrationTitle;

  /**
   * The fields are stored exactly as given. The constructor does no lookups and no checks, so
   * every view must already come from one tree.
   */
  public ActivityUnityModuleRegistrationErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView unityModuleRegistrationButtonNegative,
      @NonNull TextView unityModuleRegistrationButtonPositive,
      @NonNull TextView unityModuleRegistrationContent,
      @NonNull ProgressBar unityModuleRegistrationProgress,
      @NonNull TextView unityModuleRegistrationProgressText,
      @NonNull ConstraintLayout unityModuleRegistrationRoot,
      @NonNull ImageView unityModuleRegistrationSetupHero,
      @NonNull TextView unityModuleRegistrationTitle) {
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
  public static ActivityUnityModuleRegistrationErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is inflated unattached and without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater read layout parameters for the root's size without
    // attaching it. The attach happens only in the branch below.
    View root = inflater.inflate(R.layout.activity_unity_module_registration_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationErrorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return to the throw. id always holds
    // the last ID tried, which is the missing one.
    missingId: {
      // The negative button is the first lookup, so a tree missing every child reports this ID.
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
      // The generic lookup casts to the declared type, so the view with this ID must be a
      // ProgressBar or a subclass of it.
      ProgressBar unityModuleRegistrationProgress = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationProgress == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_progress_text;
      TextView unityModuleRegistrationProgressText = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationProgressText == null) {
        break missingId;
      }

      // Taken from the argument by cast, not by ID lookup, so it never triggers the missing-view
      // exception. A root that is not a ConstraintLayout fails here with ClassCastException.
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

      // rootView is cast again for the first argument. It is the same object as
      // unityModuleRegistrationRoot passed seventh.
      return new ActivityUnityModuleRegistrationErrorBinding((ConstraintLayout) rootView,
          unityModuleRegistrationButtonNegative, unityModuleRegistrationButtonPositive,
          unityModuleRegistrationContent, unityModuleRegistrationProgress,
          unityModuleRegistrationProgressText, unityModuleRegistrationRoot,
          unityModuleRegistrationSetupHero, unityModuleRegistrationTitle);
    }
    // Example: if the setup hero and title are both missing, the hero is checked first, so the
    // message ends with a name of the form package:id/unity_module_registration_setup_hero.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
