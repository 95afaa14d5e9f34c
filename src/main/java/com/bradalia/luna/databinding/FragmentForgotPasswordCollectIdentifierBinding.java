/*
 * Collects typed references to the views of the fragment_forgot_password_collect_identifier
 * layout, under a CoordinatorLayout root: a progress bar, two text entry fields, several text
 * views and containers, and a plain divider view. inflate builds the layout and passes it to bind.
 * bind casts the root first, then looks up ten children by ID and throws a NullPointerException
 * naming the first one that is missing. The returned binding's final fields never change, and
 * rootView and coordinatorLayoutF hold the same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class FragmentForgotPasswordCollectIdentifierBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root cast rather than from a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final ProgressBar identifierCollectSpinner;

  @NonNull
  public final EditText signupFlowEmailEntry;

  @NonNull
  public final TextView signupFlowMobileNumberPrompt;

  @NonNull
  public final FrameLayout signupFlowPhoneCollectionContinue;

  @NonNull
  public final RelativeLayout signupFlowPhoneContainer;

  @NonNull
  public final RelativeLayout signupFlowPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView signupFlowPhoneContainerCountryCodeText;

  /**
   * Declared as plain View and assigned in bind without a cast, so only View methods are available
   * on it directly.
   */
  @NonNull
  public final View signupFlowPhoneContainerDivider;

  @NonNull
  public final EditText signupFlowPhoneContainerPhoneEntry;

  @NonNull
  public final TextView signupFlowSwitchMode;

  /**
   * Stores the references unchecked; the presence checks happen only in bind.
   */
  public FragmentForgotPasswordCollectIdentifierBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull ProgressBar identifierCollectSpinner, @NonNull EditText signupFlowEmailEntry,
      @NonNull TextView signupFlowMobileNumberPrompt,
      @NonNull FrameLayout signupFlowPhoneCollectionContinue,
      @NonNull RelativeLayout signupFlowPhoneContainer,
      @NonNull RelativeLayout signupFlowPhoneContainerCountryCodeContainer,
      @NonNull TextView signupFlowPhoneContainerCountryCodeText,
      @NonNull View signupFlowPhoneContainerDivider,
      @NonNull EditText signupFlowPhoneContainerPhoneEntry,
      @NonNull TextView signupFlowSwitchMode) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.identifierCollectSpinner = identifierCollectSpinner;
    this.signupFlowEmailEntry = signupFlowEmailEntry;
    this.signupFlowMobileNumberPrompt = signupFlowMobileNumberPrompt;
    this.signupFlowPhoneCollectionContinue = signupFlowPhoneCollectionContinue;
    this.signupFlowPhoneContainer = signupFlowPhoneContainer;
    this.signupFlowPhoneContainerCountryCodeContainer = signupFlowPhoneContainerCountryCodeContainer;
    this.signupFlowPhoneContainerCountryCodeText = signupFlowPhoneContainerCountryCodeText;
    this.signupFlowPhoneContainerDivider = signupFlowPhoneContainerDivider;
    this.signupFlowPhoneContainerPhoneEntry = signupFlowPhoneContainerPhoneEntry;
    this.signupFlowSwitchMode = signupFlowSwitchMode;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root receives no layout parameters from
   * a container.
   */
  @NonNull
  public static FragmentForgotPasswordCollectIdentifierBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed for layout parameters only, with attachToRoot false. addView runs only
   * when attachToParent is true, and then a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentForgotPasswordCollectIdentifierBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_forgot_password_collect_identifier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike a lookup-first order, the root is cast before any ID is read, so a root that is not a
   * CoordinatorLayout throws ClassCastException at once, before any missing-child check. Each
   * later step stores its ID in id before calling findViewById, so a break leaves id naming the
   * view that was absent. A child found with the wrong widget type fails with ClassCastException
   * at its own cast.
   */
  @NonNull
  public static FragmentForgotPasswordCollectIdentifierBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast assigns no ID and cannot break. Every break below follows an assignment to id,
      // which is what allows the code after the block to read id as definitely assigned.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.identifier_collect_spinner;
      ProgressBar identifierCollectSpinner = (ProgressBar) rootView.findViewById(id);
      if (identifierCollectSpinner == null) {
        break missingId;
      }

      id = R.id.signup_flow_email_entry;
      EditText signupFlowEmailEntry = (EditText) rootView.findViewById(id);
      if (signupFlowEmailEntry == null) {
        break missingId;
      }

      id = R.id.signup_flow_mobile_number_prompt;
      TextView signupFlowMobileNumberPrompt = (TextView) rootView.findViewById(id);
      if (signupFlowMobileNumberPrompt == null) {
        break missingId;
      }

      id = R.id.signup_flow_phone_collection_continue;
      FrameLayout signupFlowPhoneCollectionContinue = (FrameLayout) rootView.findViewById(id);
      if (signupFlowPhoneCollectionContinue == null) {
        break missingId;
      }

      id = R.id.signup_flow_phone_container;
      RelativeLayout signupFlowPhoneContainer = (RelativeLayout) rootView.findViewById(id);
      if (signupFlowPhoneContainer == null) {
        break missingId;
      }

      id = R.id.signup_flow_phone_container_country_code_container;
      RelativeLayout signupFlowPhoneContainerCountryCodeContainer = (RelativeLayout) rootView.findViewById(id);
      if (signupFlowPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.signup_flow_phone_container_country_code_text;
      TextView signupFlowPhoneContainerCountryCodeText = (TextView) rootView.findViewById(id);
      if (signupFlowPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.signup_flow_phone_container_divider;
      View signupFlowPhoneContainerDivider = rootView.findViewById(id);
      if (signupFlowPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.signup_flow_phone_container_phone_entry;
      EditText signupFlowPhoneContainerPhoneEntry = (EditText) rootView.findViewById(id);
      if (signupFlowPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      id = R.id.signup_flow_switch_mode;
      TextView signupFlowSwitchMode = (TextView) rootView.findViewById(id);
      if (signupFlowSwitchMode == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root is cast again for rootView, which
      // gives the same object as coordinatorLayoutF.
      return new FragmentForgotPasswordCollectIdentifierBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, identifierCollectSpinner, signupFlowEmailEntry,
          signupFlowMobileNumberPrompt, signupFlowPhoneCollectionContinue, signupFlowPhoneContainer,
          signupFlowPhoneContainerCountryCodeContainer, signupFlowPhoneContainerCountryCodeText,
          signupFlowPhoneContainerDivider, signupFlowPhoneContainerPhoneEntry,
          signupFlowSwitchMode);
    }
    // Reached only through a break. For example, if the divider view is absent, every earlier
    // lookup passed, id holds R.id.signup_flow_phone_container_divider, and the message ends in
    // id/signup_flow_phone_container_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
