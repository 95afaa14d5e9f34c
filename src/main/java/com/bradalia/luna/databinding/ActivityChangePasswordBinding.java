/*
 * Holds typed references to the views of the activity_change_password layout, so callers can reach
 * them without repeated lookups. Callers get an instance either from inflate, which builds the
 * layout and then hands the result to bind, or from bind directly on a view tree that already
 * exists. bind resolves each required child by ID in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find, so any binding it returns holds every
 * listed view. All fields are final and set once in the constructor, so the references never
 * change for the life of the binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

/**
 * Implements ViewBinding so that code working against that interface can reach the root through
 * getRoot. The non-null annotations on the fields hold for instances built through bind, because
 * bind refuses a tree that lacks any of these views.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind obtains it by casting the view it is given to
   * CoordinatorLayout rather than by looking it up.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout changePassActionBar;

  @NonNull
  public final ImageButton changePassActionBarButton;

  @NonNull
  public final FrameLayout changePassActionBarRightButton;

  @NonNull
  public final TextView changePassActionBarTitle;

  @NonNull
  public final FrameLayout changePassBackButtonRipple;

  @NonNull
  public final EditText changePassConfirmNewPassField;

  @NonNull
  public final EditText changePassNewPassField;

  @NonNull
  public final TextView changePassPasswordLengthText;

  @NonNull
  public final TextView changePassPasswordLowercaseText;

  @NonNull
  public final RelativeLayout changePassPasswordMatchedContainer;

  /**
   * Declared as plain View, and bind assigns it without a cast, so only View methods are available
   * on it without casting.
   */
  @NonNull
  public final View changePassPasswordMatchesColor;

  @NonNull
  public final TextView changePassPasswordMatchesText;

  @NonNull
  public final TextView changePassPasswordNumberText;

  @NonNull
  public final TextView changePassPasswordSpecialCharacterText;

  /**
   * Also a plain View, found without a cast, like changePassPasswordMatchesColor.
   */
  @NonNull
  public final View changePassPasswordStrengthColor;

  @NonNull
  public final RelativeLayout changePassPasswordStrengthContainer;

  @NonNull
  public final TextView changePassPasswordStrengthText;

  @NonNull
  public final TextView changePassPasswordUppercaseText;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root rather than
   * by a findViewById lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final TextView passwordRules;

  @NonNull
  public final TextView savePassword;

  /**
   * Stores each reference exactly as given, with no null checks; only bind verifies that the views
   * exist, so code that calls this constructor directly must supply every view itself.
   */
  public ActivityChangePasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout changePassActionBar, @NonNull ImageButton changePassActionBarButton,
      @NonNull FrameLayout changePassActionBarRightButton, @NonNull TextView changePassActionBarTitle,
      @NonNull FrameLayout changePassBackButtonRipple,
      @NonNull EditText changePassConfirmNewPassField, @NonNull EditText changePassNewPassField,
      @NonNull TextView changePassPasswordLengthText,
      @NonNull TextView changePassPasswordLowercaseText,
      @NonNull RelativeLayout changePassPasswordMatchedContainer,
      @NonNull View changePassPasswordMatchesColor, @NonNull TextView changePassPasswordMatchesText,
      @NonNull TextView changePassPasswordNumberText,
      @NonNull TextView changePassPasswordSpecialCharacterText,
      @NonNull View changePassPasswordStrengthColor,
      @NonNull RelativeLayout changePassPasswordStrengthContainer,
      @NonNull TextView changePassPasswordStrengthText,
      @NonNull TextView changePassPasswordUppercaseText,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull TextView passwordRules,
      @NonNull TextView savePassword) {
    this.rootView = rootView;
    this.changePassActionBar = changePassActionBar;
    this.changePassActionBarButton = changePassActionBarButton;
    this.changePassActionBarRightButton = changePassActionBarRightButton;
    this.changePassActionBarTitle = changePassActionBarTitle;
    this.changePassBackButtonRipple = changePassBackButtonRipple;
    this.changePassConfirmNewPassField = changePassConfirmNewPassField;
    this.changePassNewPassField = changePassNewPassField;
    this.changePassPasswordLengthText = changePassPasswordLengthText;
    this.changePassPasswordLowercaseText = changePassPasswordLowercaseText;
    this.changePassPasswordMatchedContainer = changePassPasswordMatchedContainer;
    this.changePassPasswordMatchesColor = changePassPasswordMatchesColor;
    this.changePassPasswordMatchesText = changePassPasswordMatchesText;
    this.changePassPasswordNumberText = changePassPasswordNumberText;
    this.changePassPasswordSpecialCharacterText = changePassPasswordSpecialCharacterText;
    this.changePassPasswordStrengthColor = changePassPasswordStrengthColor;
    this.changePassPasswordStrengthContainer = changePassPasswordStrengthContainer;
    this.changePassPasswordStrengthText = changePassPasswordStrengthText;
    this.changePassPasswordUppercaseText = changePassPasswordUppercaseText;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.passwordRules = passwordRules;
    this.savePassword = savePassword;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to CoordinatorLayout. The object returned
   * is the same one held in coordinatorLayoutA.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate with no parent and no attachment; with a null parent, the inflater has no
   * container from which to build layout parameters for the root.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater but always with attachToRoot false, so the parent only supplies
   * layout parameters for the root. Attaching is a separate addView call made when attachToParent
   * is true; in that case a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The tree goes through bind whether or not it was attached, so a layout missing a required ID
    // fails here, after any addView has already run.
    return bind(root);
  }

  /**
   * Looks up each child with findViewById on rootView, which searches rootView itself and all of
   * its descendants. Each step stores its ID in id before the lookup, so breaking out of the
   * labeled block leaves id naming the view that was absent. Because the lookups run in order,
   * only the first missing ID is reported when several are absent. A view that is found but has a
   * different widget type throws ClassCastException at its cast instead.
   */
  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.change_pass_action_bar;
      RelativeLayout changePassActionBar = (RelativeLayout) rootView.findViewById(id);
      if (changePassActionBar == null) {
        break missingId;
      }

      id = R.id.change_pass_action_bar_button;
      ImageButton changePassActionBarButton = (ImageButton) rootView.findViewById(id);
      if (changePassActionBarButton == null) {
        break missingId;
      }

      id = R.id.change_pass_action_bar_right_button;
      FrameLayout changePassActionBarRightButton = (FrameLayout) rootView.findViewById(id);
      if (changePassActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.change_pass_action_bar_title;
      TextView changePassActionBarTitle = (TextView) rootView.findViewById(id);
      if (changePassActionBarTitle == null) {
        break missingId;
      }

      id = R.id.change_pass_back_button_ripple;
      FrameLayout changePassBackButtonRipple = (FrameLayout) rootView.findViewById(id);
      if (changePassBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.change_pass_confirm_new_pass_field;
      EditText changePassConfirmNewPassField = (EditText) rootView.findViewById(id);
      if (changePassConfirmNewPassField == null) {
        break missingId;
      }

      id = R.id.change_pass_new_pass_field;
      EditText changePassNewPassField = (EditText) rootView.findViewById(id);
      if (changePassNewPassField == null) {
        break missingId;
      }

      id = R.id.change_pass_password_length_text;
      TextView changePassPasswordLengthText = (TextView) rootView.findViewById(id);
      if (changePassPasswordLengthText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_lowercase_text;
      TextView changePassPasswordLowercaseText = (TextView) rootView.findViewById(id);
      if (changePassPasswordLowercaseText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_matched_container;
      RelativeLayout changePassPasswordMatchedContainer = (RelativeLayout) rootView.findViewById(id);
      if (changePassPasswordMatchedContainer == null) {
        break missingId;
      }

      id = R.id.change_pass_password_matches_color;
      View changePassPasswordMatchesColor = rootView.findViewById(id);
      if (changePassPasswordMatchesColor == null) {
        break missingId;
      }

      id = R.id.change_pass_password_matches_text;
      TextView changePassPasswordMatchesText = (TextView) rootView.findViewById(id);
      if (changePassPasswordMatchesText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_number_text;
      TextView changePassPasswordNumberText = (TextView) rootView.findViewById(id);
      if (changePassPasswordNumberText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_special_character_text;
      TextView changePassPasswordSpecialCharacterText = (TextView) rootView.findViewById(id);
      if (changePassPasswordSpecialCharacterText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_strength_color;
      View changePassPasswordStrengthColor = rootView.findViewById(id);
      if (changePassPasswordStrengthColor == null) {
        break missingId;
      }

      id = R.id.change_pass_password_strength_container;
      RelativeLayout changePassPasswordStrengthContainer = (RelativeLayout) rootView.findViewById(id);
      if (changePassPasswordStrengthContainer == null) {
        break missingId;
      }

      id = R.id.change_pass_password_strength_text;
      TextView changePassPasswordStrengthText = (TextView) rootView.findViewById(id);
      if (changePassPasswordStrengthText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_uppercase_text;
      TextView changePassPasswordUppercaseText = (TextView) rootView.findViewById(id);
      if (changePassPasswordUppercaseText == null) {
        break missingId;
      }

      // The root itself is cast here, with no lookup and no break. A root that is not a
      // CoordinatorLayout therefore throws ClassCastException only after all the earlier children
      // have been found.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.password_rules;
      TextView passwordRules = (TextView) rootView.findViewById(id);
      if (passwordRules == null) {
        break missingId;
      }

      id = R.id.save_password;
      TextView savePassword = (TextView) rootView.findViewById(id);
      if (savePassword == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, so rootView and coordinatorLayoutA end up referring to one object.
      return new ActivityChangePasswordBinding((CoordinatorLayout) rootView, changePassActionBar,
          changePassActionBarButton, changePassActionBarRightButton, changePassActionBarTitle,
          changePassBackButtonRipple, changePassConfirmNewPassField, changePassNewPassField,
          changePassPasswordLengthText, changePassPasswordLowercaseText,
          changePassPasswordMatchedContainer, changePassPasswordMatchesColor,
          changePassPasswordMatchesText, changePassPasswordNumberText,
          changePassPasswordSpecialCharacterText, changePassPasswordStrengthColor,
          changePassPasswordStrengthContainer, changePassPasswordStrengthText,
          changePassPasswordUppercaseText, coordinatorLayoutA, passwordRules, savePassword);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its resource name,
    // so a missing save_password view gives a message whose name ends in id/save_password.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as a NullPointerException carrying that name, not as a resource
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
