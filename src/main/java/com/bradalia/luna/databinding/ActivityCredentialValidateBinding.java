/*
 * Binds the views of the credential validation screen layout to typed final fields, so callers
 * reach them without repeated lookups. Callers either use one of the inflate methods, which both
 * end in bind, or pass an already inflated view tree straight to bind. bind looks up each required
 * child by id in a fixed order, stops at the first one that is absent and throws with that id's
 * resource name. As a result, a returned instance holds a non-null reference in every field. The
 * root is a CoordinatorLayout, exposed both as rootView and as coordinatorLayout, which are the
 * same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;

/**
 * Each field is assigned once in the constructor and points into the single view tree that was
 * passed to bind.
 */
public final class ActivityCredentialValidateBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills this and coordinatorLayout from the same cast, so the two
   * refer to one object.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Not a raw view: bind hands the found child to ActionbarLightBinding.bind and stores the
   * binding that comes back.
   */
  @NonNull
  public final ActionbarLightBinding credentialValidateActionBar;

  @NonNull
  public final TextView credentialValidateCredField;

  @NonNull
  public final TextView credentialValidateDidntRecieve;

  /**
   * The start and end guidelines are required just like the visible views, so a layout lacking
   * either one makes bind throw.
   */
  @NonNull
  public final Guideline credentialValidateEndGutter;

  @NonNull
  public final TextView credentialValidateMessage;

  @NonNull
  public final TextView credentialValidateResendButtonContainer;

  @NonNull
  public final ProgressBar credentialValidateSpinner;

  @NonNull
  public final Guideline credentialValidateStartGutter;

  @NonNull
  public final TextView credentialValidateSubmitButtonContainer;

  /**
   * The view under this id must really be a PinEntryView; another type fails with
   * ClassCastException at the assignment in bind, before the null check runs.
   */
  @NonNull
  public final PinEntryView credentialValidateTextfield;

  /**
   * Stores the references without checking them; the non-null guarantee comes from bind, so a
   * direct caller must supply every view itself.
   */
  public ActivityCredentialValidateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ActionbarLightBinding credentialValidateActionBar,
      @NonNull TextView credentialValidateCredField, @NonNull TextView credentialValidateDidntRecieve,
      @NonNull Guideline credentialValidateEndGutter, @NonNull TextView credentialValidateMessage,
      @NonNull TextView credentialValidateResendButtonContainer,
      @NonNull ProgressBar credentialValidateSpinner,
      @NonNull Guideline credentialValidateStartGutter,
      @NonNull TextView credentialValidateSubmitButtonContainer,
      @NonNull PinEntryView credentialValidateTextfield) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.credentialValidateActionBar = credentialValidateActionBar;
    this.credentialValidateCredField = credentialValidateCredField;
    this.credentialValidateDidntRecieve = credentialValidateDidntRecieve;
    this.credentialValidateEndGutter = credentialValidateEndGutter;
    this.credentialValidateMessage = credentialValidateMessage;
    this.credentialValidateResendButtonContainer = credentialValidateResendButtonContainer;
    this.credentialValidateSpinner = credentialValidateSpinner;
    this.credentialValidateStartGutter = credentialValidateStartGutter;
    this.credentialValidateSubmitButtonContainer = credentialValidateSubmitButtonContainer;
    this.credentialValidateTextfield = credentialValidateTextfield;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCredentialValidateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root-level layout attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCredentialValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than
    // parent, while a non-null parent still supplies layout params; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_credential_validate, parent, false);
    if (attachToParent) {
      // A null parent here throws, so parent must be given whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCredentialValidateBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id of the view that was
    // missing.
    int id;
    // Any break in this labeled block skips the constructor and falls through to the throw, making
    // the lookups all-or-nothing.
    missingId: {
      // Casting first means a root of another type fails with ClassCastException before any child
      // is looked up.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.credential_validate_action_bar;
      // Lookups run in this order, so if several views are missing, only the first one met,
      // starting with the action bar, is reported.
      View credentialValidateActionBar = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_credentialValidateActionBar = ActionbarLightBinding.bind(credentialValidateActionBar);

      id = R.id.credential_validate_cred_field;
      TextView credentialValidateCredField = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateCredField == null) {
        break missingId;
      }

      id = R.id.credential_validate_didnt_recieve;
      TextView credentialValidateDidntRecieve = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateDidntRecieve == null) {
        break missingId;
      }

      id = R.id.credential_validate_end_gutter;
      Guideline credentialValidateEndGutter = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateEndGutter == null) {
        break missingId;
      }

      id = R.id.credential_validate_message;
      TextView credentialValidateMessage = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateMessage == null) {
        break missingId;
      }

      id = R.id.credential_validate_resend_button_container;
      TextView credentialValidateResendButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateResendButtonContainer == null) {
        break missingId;
      }

      id = R.id.credential_validate_spinner;
      ProgressBar credentialValidateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateSpinner == null) {
        break missingId;
      }

      id = R.id.credential_validate_start_gutter;
      Guideline credentialValidateStartGutter = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateStartGutter == null) {
        break missingId;
      }

      id = R.id.credential_validate_submit_button_container;
      TextView credentialValidateSubmitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateSubmitButtonContainer == null) {
        break missingId;
      }

      id = R.id.credential_validate_textfield;
      // As with every lookup here, the generic return is cast to the declared type, so a view of
      // the wrong type fails rather than being bound.
      PinEntryView credentialValidateTextfield = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateTextfield == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root goes in twice, as rootView and
      // as coordinatorLayout.
      return new ActivityCredentialValidateBinding((CoordinatorLayout) rootView, coordinatorLayout,
          binding_credentialValidateActionBar, credentialValidateCredField,
          credentialValidateDidntRecieve, credentialValidateEndGutter, credentialValidateMessage,
          credentialValidateResendButtonContainer, credentialValidateSpinner,
          credentialValidateStartGutter, credentialValidateSubmitButtonContainer,
          credentialValidateTextfield);
    }
    // getResourceName gives the full name, e.g. "com.bradalia.luna:id/credential_validate_spinner",
    // so the message names the exact absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a missing child leads here; a root of the wrong type has already failed at the cast
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
