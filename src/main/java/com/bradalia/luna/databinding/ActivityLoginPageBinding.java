/*
 * Holds typed references to the views of the activity_login_page layout that carry one of the
 * looked-up IDs, so callers reach the email, password, phone-entry, header and spinner views
 * without doing their own lookups. Control enters through either inflate overload, which inflates
 * the layout and hands its root to bind. bind resolves each ID under that root, wraps the included
 * header in an ActionbarDarkBinding, and passes everything to the constructor. Every field is
 * final and set once, so a binding stays tied to the one view tree it was built from.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginPageBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind fills it with the same object as
   * coordinatorLayout, so the two fields point at one view.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Barrier loginBarrier;

  @NonNull
  public final TextInputLayout loginEmail;

  @NonNull
  public final TextInputEditText loginEmailInner;

  @NonNull
  public final Guideline loginEndGutter;

  @NonNull
  public final TextView loginForgotPassContainer;

  /**
   * Holds the binding object made by ActionbarDarkBinding.bind over the view with ID login_header,
   * not that view itself.
   */
  @NonNull
  public final ActionbarDarkBinding loginHeader;

  @NonNull
  public final ImageView loginHeaderImage;

  @NonNull
  public final TextView loginLostPhoneContainer;

  @NonNull
  public final TextInputLayout loginPasswordContainer;

  @NonNull
  public final TextInputEditText loginPasswordField;

  @NonNull
  public final LinearLayout loginPhoneContainer;

  @NonNull
  public final View loginPhoneContainerBottom;

  @NonNull
  public final LinearLayout loginPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView loginPhoneContainerCountryCodeText;

  @NonNull
  public final View loginPhoneContainerDivider;

  @NonNull
  public final EditText loginPhoneContainerPhoneEntry;

  @NonNull
  public final ProgressBar loginSpinner;

  @NonNull
  public final Guideline loginStartGutter;

  @NonNull
  public final TextView loginSubmitButtonContainer;

  @NonNull
  public final TextView loginSwitchCredential;

  @NonNull
  public final Guideline loginTopGutter;

  /**
   * Stores each view as given without checking it; only bind guarantees every argument was found,
   * so calling this directly leaves the non-null annotations to the caller.
   */
  public ActivityLoginPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Barrier loginBarrier,
      @NonNull TextInputLayout loginEmail, @NonNull TextInputEditText loginEmailInner,
      @NonNull Guideline loginEndGutter, @NonNull TextView loginForgotPassContainer,
      @NonNull ActionbarDarkBinding loginHeader, @NonNull ImageView loginHeaderImage,
      @NonNull TextView loginLostPhoneContainer, @NonNull TextInputLayout loginPasswordContainer,
      @NonNull TextInputEditText loginPasswordField, @NonNull LinearLayout loginPhoneContainer,
      @NonNull View loginPhoneContainerBottom,
      @NonNull LinearLayout loginPhoneContainerCountryCodeContainer,
      @NonNull TextView loginPhoneContainerCountryCodeText, @NonNull View loginPhoneContainerDivider,
      @NonNull EditText loginPhoneContainerPhoneEntry, @NonNull ProgressBar loginSpinner,
      @NonNull Guideline loginStartGutter, @NonNull TextView loginSubmitButtonContainer,
      @NonNull TextView loginSwitchCredential, @NonNull Guideline loginTopGutter) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.loginBarrier = loginBarrier;
    this.loginEmail = loginEmail;
    this.loginEmailInner = loginEmailInner;
    this.loginEndGutter = loginEndGutter;
    this.loginForgotPassContainer = loginForgotPassContainer;
    this.loginHeader = loginHeader;
    this.loginHeaderImage = loginHeaderImage;
    this.loginLostPhoneContainer = loginLostPhoneContainer;
    this.loginPasswordContainer = loginPasswordContainer;
    this.loginPasswordField = loginPasswordField;
    this.loginPhoneContainer = loginPhoneContainer;
    this.loginPhoneContainerBottom = loginPhoneContainerBottom;
    this.loginPhoneContainerCountryCodeContainer = loginPhoneContainerCountryCodeContainer;
    this.loginPhoneContainerCountryCodeText = loginPhoneContainerCountryCodeText;
    this.loginPhoneContainerDivider = loginPhoneContainerDivider;
    this.loginPhoneContainerPhoneEntry = loginPhoneContainerPhoneEntry;
    this.loginSpinner = loginSpinner;
    this.loginStartGutter = loginStartGutter;
    this.loginSubmitButtonContainer = loginSubmitButtonContainer;
    this.loginSwitchCredential = loginSwitchCredential;
    this.loginTopGutter = loginTopGutter;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached; the caller must attach getRoot() itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout params;
    // attaching happens below through addView, and a true flag with a null parent fails at that
    // call.
    View root = inflater.inflate(R.layout.activity_login_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same ID checks as a direct bind call, so a layout lacking a required view fails
    // here before any binding is returned.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginPageBinding bind(@NonNull View rootView) {
    // Each step writes the ID here before its lookup, so after any break it names exactly the view
    // that was not found.
    int id;
    // Labeled block: every failed lookup breaks out to the error path below, while full success
    // returns from inside and never reaches it.
    missingId: {
      // The root itself serves as coordinatorLayout; a root of any other type throws
      // ClassCastException here, before any ID is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      id = R.id.login_barrier;
      // Searches beneath rootView for the ID and returns null when it is absent; lookups run in
      // field order, so only the first missing ID is reported even if several are gone.
      Barrier loginBarrier = ViewBindings.findChildViewById(rootView, id);
      if (loginBarrier == null) {
        break missingId;
      }

      id = R.id.login_email;
      TextInputLayout loginEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.login_email_inner;
      TextInputEditText loginEmailInner = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailInner == null) {
        break missingId;
      }

      id = R.id.login_end_gutter;
      Guideline loginEndGutter = ViewBindings.findChildViewById(rootView, id);
      if (loginEndGutter == null) {
        break missingId;
      }

      id = R.id.login_forgot_pass_container;
      TextView loginForgotPassContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginForgotPassContainer == null) {
        break missingId;
      }

      id = R.id.login_header;
      View loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }
      // Reached only after the null check above, so ActionbarDarkBinding.bind always receives the
      // found header view.
      ActionbarDarkBinding binding_loginHeader = ActionbarDarkBinding.bind(loginHeader);

      id = R.id.login_header_image;
      ImageView loginHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (loginHeaderImage == null) {
        break missingId;
      }

      id = R.id.login_lost_phone_container;
      TextView loginLostPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginLostPhoneContainer == null) {
        break missingId;
      }

      id = R.id.login_password_container;
      TextInputLayout loginPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordContainer == null) {
        break missingId;
      }

      id = R.id.login_password_field;
      TextInputEditText loginPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordField == null) {
        break missingId;
      }

      id = R.id.login_phone_container;
      LinearLayout loginPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainer == null) {
        break missingId;
      }

      id = R.id.login_phone_container_bottom;
      View loginPhoneContainerBottom = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerBottom == null) {
        break missingId;
      }

      id = R.id.login_phone_container_country_code_container;
      LinearLayout loginPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.login_phone_container_country_code_text;
      TextView loginPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.login_phone_container_divider;
      View loginPhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.login_phone_container_phone_entry;
      EditText loginPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      id = R.id.login_spinner;
      ProgressBar loginSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loginSpinner == null) {
        break missingId;
      }

      id = R.id.login_start_gutter;
      Guideline loginStartGutter = ViewBindings.findChildViewById(rootView, id);
      if (loginStartGutter == null) {
        break missingId;
      }

      id = R.id.login_submit_button_container;
      TextView loginSubmitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginSubmitButtonContainer == null) {
        break missingId;
      }

      id = R.id.login_switch_credential;
      TextView loginSwitchCredential = ViewBindings.findChildViewById(rootView, id);
      if (loginSwitchCredential == null) {
        break missingId;
      }

      id = R.id.login_top_gutter;
      Guideline loginTopGutter = ViewBindings.findChildViewById(rootView, id);
      if (loginTopGutter == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and coordinatorLayout end up
      // as the same object.
      return new ActivityLoginPageBinding((CoordinatorLayout) rootView, coordinatorLayout,
          loginBarrier, loginEmail, loginEmailInner, loginEndGutter, loginForgotPassContainer,
          binding_loginHeader, loginHeaderImage, loginLostPhoneContainer, loginPasswordContainer,
          loginPasswordField, loginPhoneContainer, loginPhoneContainerBottom,
          loginPhoneContainerCountryCodeContainer, loginPhoneContainerCountryCodeText,
          loginPhoneContainerDivider, loginPhoneContainerPhoneEntry, loginSpinner,
          loginStartGutter, loginSubmitButtonContainer, loginSwitchCredential, loginTopGutter);
    }
    // Converts the numeric ID to its resource name in package:type/entry form; for example, a
    // layout lacking login_spinner arrives here with id equal to R.id.login_spinner, and the
    // message ends in id/login_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind or inflate see a missing view as a crash unless they catch it,
    // and never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
