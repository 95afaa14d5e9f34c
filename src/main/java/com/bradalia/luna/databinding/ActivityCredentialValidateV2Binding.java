/*
 * Binds the views of a credential validation layout to typed final fields: a PIN entry field, a
 * spinner, a tip text, submit and resend texts, and a header made of an icon and a title inside a
 * RelativeLayout. The inflate methods end in bind, which resolves each required child by id in a
 * fixed order and throws at the first missing one. A returned instance therefore never holds a
 * null field. The CoordinatorLayout root is stored twice, as rootView and as coordinatorLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;

/**
 * Every field is a plain view reference; unlike the action bar in the other credential binding, no
 * nested binding is built here.
 */
public final class ActivityCredentialValidateV2Binding implements ViewBinding {
  /**
   * Returned by getRoot and set from the same cast as coordinatorLayout, so both fields name one
   * object.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView credentialValidateDidntRecieve;

  @NonNull
  public final TextView credentialValidateResendButtonContainer;

  @NonNull
  public final ProgressBar credentialValidateSpinner;

  @NonNull
  public final TextView credentialValidateSubmitButtonContainer;

  /**
   * Must be a PinEntryView in the layout; a view of another type under this id fails at the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final PinEntryView credentialValidateTextfield;

  @NonNull
  public final TextView credentialValidateTopTip;

  /**
   * This id and the two below lack the credential_validate_ prefix, so the layout must declare
   * them under those shorter names.
   */
  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView textHeaderTitle;

  /**
   * Assigns the references unchecked; only bind guarantees that none is null.
   */
  public ActivityCredentialValidateV2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TextView credentialValidateDidntRecieve,
      @NonNull TextView credentialValidateResendButtonContainer,
      @NonNull ProgressBar credentialValidateSpinner,
      @NonNull TextView credentialValidateSubmitButtonContainer,
      @NonNull PinEntryView credentialValidateTextfield,
      @NonNull TextView credentialValidateTopTip, @NonNull ImageView iconLeft,
      @NonNull RelativeLayout rlContainer, @NonNull TextView textHeaderTitle) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.credentialValidateDidntRecieve = credentialValidateDidntRecieve;
    this.credentialValidateResendButtonContainer = credentialValidateResendButtonContainer;
    this.credentialValidateSpinner = credentialValidateSpinner;
    this.credentialValidateSubmitButtonContainer = credentialValidateSubmitButtonContainer;
    this.credentialValidateTextfield = credentialValidateTextfield;
    this.credentialValidateTopTip = credentialValidateTopTip;
    this.iconLeft = iconLeft;
    this.rlContainer = rlContainer;
    this.textHeaderTitle = textHeaderTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCredentialValidateV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves root-level layout attributes unresolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCredentialValidateV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself; a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_credential_validate_v2, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null, so a parent is required in that
      // case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCredentialValidateV2Binding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it identifies the view that was missing.
    int id;
    // A break anywhere in this labeled block skips construction and reaches the throw below.
    missingId: {
      // A root that is not a CoordinatorLayout fails here, before any child lookup.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.credential_validate_didnt_recieve;
      TextView credentialValidateDidntRecieve = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateDidntRecieve == null) {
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

      id = R.id.credential_validate_submit_button_container;
      TextView credentialValidateSubmitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateSubmitButtonContainer == null) {
        break missingId;
      }

      id = R.id.credential_validate_textfield;
      PinEntryView credentialValidateTextfield = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateTextfield == null) {
        break missingId;
      }

      id = R.id.credential_validate_top_tip;
      TextView credentialValidateTopTip = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateTopTip == null) {
        break missingId;
      }

      // The three header views are checked last, so a layout missing both the tip and a header
      // view reports the tip.
      id = R.id.icon_left;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.text_header_title;
      TextView textHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeaderTitle == null) {
        break missingId;
      }

      // Reached only once all nine lookups succeeded; the root is passed both as rootView and as
      // coordinatorLayout.
      return new ActivityCredentialValidateV2Binding((CoordinatorLayout) rootView, coordinatorLayout,
          credentialValidateDidntRecieve, credentialValidateResendButtonContainer,
          credentialValidateSpinner, credentialValidateSubmitButtonContainer,
          credentialValidateTextfield, credentialValidateTopTip, iconLeft, rlContainer,
          textHeaderTitle);
    }
    // The message carries the full resource name, e.g. "com.bradalia.luna:id/icon_left", rather than
    // the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised only for a missing child view; a wrong root type never gets this far.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
