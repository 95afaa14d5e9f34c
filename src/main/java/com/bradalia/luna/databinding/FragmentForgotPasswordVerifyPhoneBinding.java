/*
 * Holds typed references to the views of the forgot-password phone verification layout, so callers
 * can reach them without repeated id lookups. The two inflate overloads build the view tree from
 * R.layout.fragment_forgot_password_verify_phone and pass its root to bind. bind finds each
 * required child by id, stops at the first one that is absent and throws an exception naming it,
 * and otherwise builds the object through the constructor. Every field is final and set once, so a
 * binding stays tied to the one view tree it was made from, and a new tree needs a fresh inflate
 * or bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentForgotPasswordVerifyPhoneBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the view it is given to CoordinatorLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View containerDivider;

  @NonNull
  public final EditText containerPhoneEntry;

  /**
   * Not looked up by id: bind sets this to the same root view object, so it and rootView are one
   * view under two names.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout countryCodeContainer;

  @NonNull
  public final TextView countryCodeText;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView loginTopTip;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final LinearLayout passwordContainer;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final EditText validationEntry;

  @NonNull
  public final TextView validationSend;

  public FragmentForgotPasswordVerifyPhoneBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull View containerDivider,
      @NonNull EditText containerPhoneEntry, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout countryCodeContainer, @NonNull TextView countryCodeText,
      @NonNull ProgressBar loadingSpinner, @NonNull TextView loginTopTip,
      @NonNull TextView nextButton, @NonNull LinearLayout passwordContainer,
      @NonNull LinearLayout phoneContainer, @NonNull EditText validationEntry,
      @NonNull TextView validationSend) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.containerDivider = containerDivider;
    this.containerPhoneEntry = containerPhoneEntry;
    this.coordinatorLayout = coordinatorLayout;
    this.countryCodeContainer = countryCodeContainer;
    this.countryCodeText = countryCodeText;
    this.loadingSpinner = loadingSpinner;
    this.loginTopTip = loginTopTip;
    this.nextButton = nextButton;
    this.passwordContainer = passwordContainer;
    this.phoneContainer = phoneContainer;
    this.validationEntry = validationEntry;
    this.validationSend = validationSend;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from the parent, while attaching is left to the step below; if attachToParent is true,
    // parent must not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_forgot_password_verify_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordVerifyPhoneBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up so a missing one can be reported by name.
    int id;
    // Each lookup sets id before searching, and any null result breaks out of this block to the
    // throw below, skipping the return. The checks run in the order shown, so if both
    // validation_entry and validation_send are absent, only validation_entry is reported.
    missingId: {
      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.container_divider;
      View containerDivider = ViewBindings.findChildViewById(rootView, id);
      if (containerDivider == null) {
        break missingId;
      }

      id = R.id.container_phone_entry;
      EditText containerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (containerPhoneEntry == null) {
        break missingId;
      }

      // The root itself is reused here rather than searched for, so a root that is not a
      // CoordinatorLayout fails with ClassCastException instead of the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.country_code_container;
      LinearLayout countryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeContainer == null) {
        break missingId;
      }

      id = R.id.country_code_text;
      TextView countryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeText == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.login_top_tip;
      TextView loginTopTip = ViewBindings.findChildViewById(rootView, id);
      if (loginTopTip == null) {
        break missingId;
      }

      id = R.id.next_button;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.password_container;
      LinearLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.phone_container;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.validation_entry;
      EditText validationEntry = ViewBindings.findChildViewById(rootView, id);
      if (validationEntry == null) {
        break missingId;
      }

      id = R.id.validation_send;
      TextView validationSend = ViewBindings.findChildViewById(rootView, id);
      if (validationSend == null) {
        break missingId;
      }

      return new FragmentForgotPasswordVerifyPhoneBinding((CoordinatorLayout) rootView,
          constraintLayout, containerDivider, containerPhoneEntry, coordinatorLayout,
          countryCodeContainer, countryCodeText, loadingSpinner, loginTopTip, nextButton,
          passwordContainer, phoneContainer, validationEntry, validationSend);
    }
    // Reached only after a break; getResourceName gives the full name in package:type/entry form,
    // so a missing next_button is reported under its id/next_button name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
