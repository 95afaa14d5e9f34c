/*
 * Wraps the activity_login_v2 layout in final, typed references for its phone, email, password,
 * country-code, header and submit views, built once per view tree. Either inflate overload
 * inflates the layout and passes its root to bind. bind looks up each required ID in turn and
 * hands the results to the constructor. Unlike ActivityLoginPageBinding, every field here is a
 * plain view with no nested binding, and the root is cast to CoordinatorLayout only after the
 * first two lookups succeed.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityLoginV2Binding implements ViewBinding {
  /**
   * Same object as coordinatorLayout once bind has run; getRoot returns it.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final View containerDivider;

  @NonNull
  public final EditText containerPhoneEntry;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout countryCodeContainer;

  @NonNull
  public final TextView countryCodeText;

  @NonNull
  public final EditText emailEntry;

  @NonNull
  public final TextView emailLogin;

  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ProgressBar loginSpinner;

  @NonNull
  public final TextView loginTopTip;

  @NonNull
  public final ImageView loginWechat;

  @NonNull
  public final TextView lostPhone;

  @NonNull
  public final LinearLayout passwordContainer;

  /**
   * passwordEntry and passwordShow are separate required views, so a layout that drops either one
   * cannot be bound.
   */
  @NonNull
  public final EditText passwordEntry;

  @NonNull
  public final TextView passwordShow;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView textHeaderTitle;

  @NonNull
  public final TextView validationSubmitButtonContainer;

  @NonNull
  public final View verticalBar;

  /**
   * Assigns each argument unchecked; only bind verifies that the views exist before calling this.
   */
  public ActivityLoginV2Binding(@NonNull CoordinatorLayout rootView, @NonNull View containerDivider,
      @NonNull EditText containerPhoneEntry, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout countryCodeContainer, @NonNull TextView countryCodeText,
      @NonNull EditText emailEntry, @NonNull TextView emailLogin, @NonNull TextView forgetPassword,
      @NonNull ImageView iconLeft, @NonNull ProgressBar loginSpinner,
      @NonNull TextView loginTopTip, @NonNull ImageView loginWechat, @NonNull TextView lostPhone,
      @NonNull LinearLayout passwordContainer, @NonNull EditText passwordEntry,
      @NonNull TextView passwordShow, @NonNull LinearLayout phoneContainer,
      @NonNull RelativeLayout rlContainer, @NonNull TextView textHeaderTitle,
      @NonNull TextView validationSubmitButtonContainer, @NonNull View verticalBar) {
    this.rootView = rootView;
    this.containerDivider = containerDivider;
    this.containerPhoneEntry = containerPhoneEntry;
    this.coordinatorLayout = coordinatorLayout;
    this.countryCodeContainer = countryCodeContainer;
    this.countryCodeText = countryCodeText;
    this.emailEntry = emailEntry;
    this.emailLogin = emailLogin;
    this.forgetPassword = forgetPassword;
    this.iconLeft = iconLeft;
    this.loginSpinner = loginSpinner;
    this.loginTopTip = loginTopTip;
    this.loginWechat = loginWechat;
    this.lostPhone = lostPhone;
    this.passwordContainer = passwordContainer;
    this.passwordEntry = passwordEntry;
    this.passwordShow = passwordShow;
    this.phoneContainer = phoneContainer;
    this.rlContainer = rlContainer;
    this.textHeaderTitle = textHeaderTitle;
    this.validationSubmitButtonContainer = validationSubmitButtonContainer;
    this.verticalBar = verticalBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately with addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated tree goes through the same ID checks as a direct bind.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginV2Binding bind(@NonNull View rootView) {
    // Tracks the ID under lookup so that the error path can name whichever one was missing.
    int id;
    // Any failed lookup breaks to the code after this block; success returns from inside it.
    missingId: {
      id = R.id.container_divider;
      // Looks under rootView for the ID and yields null if it is absent; checks run in the listed
      // order and stop at the first miss.
      View containerDivider = ViewBindings.findChildViewById(rootView, id);
      if (containerDivider == null) {
        break missingId;
      }

      id = R.id.container_phone_entry;
      EditText containerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (containerPhoneEntry == null) {
        break missingId;
      }

      // The cast comes after the first two lookups, so a tree missing container_divider reports
      // that ID before a wrong root type could throw ClassCastException.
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

      id = R.id.email_entry;
      EditText emailEntry = ViewBindings.findChildViewById(rootView, id);
      if (emailEntry == null) {
        break missingId;
      }

      id = R.id.email_login;
      TextView emailLogin = ViewBindings.findChildViewById(rootView, id);
      if (emailLogin == null) {
        break missingId;
      }

      id = R.id.forget_password;
      TextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.icon_left;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.login_spinner;
      ProgressBar loginSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loginSpinner == null) {
        break missingId;
      }

      id = R.id.login_top_tip;
      TextView loginTopTip = ViewBindings.findChildViewById(rootView, id);
      if (loginTopTip == null) {
        break missingId;
      }

      id = R.id.login_wechat;
      ImageView loginWechat = ViewBindings.findChildViewById(rootView, id);
      if (loginWechat == null) {
        break missingId;
      }

      id = R.id.lost_phone;
      TextView lostPhone = ViewBindings.findChildViewById(rootView, id);
      if (lostPhone == null) {
        break missingId;
      }

      id = R.id.password_container;
      LinearLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.password_entry;
      EditText passwordEntry = ViewBindings.findChildViewById(rootView, id);
      if (passwordEntry == null) {
        break missingId;
      }

      id = R.id.password_show;
      TextView passwordShow = ViewBindings.findChildViewById(rootView, id);
      if (passwordShow == null) {
        break missingId;
      }

      id = R.id.phone_container;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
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

      id = R.id.validation_submit_button_container;
      TextView validationSubmitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (validationSubmitButtonContainer == null) {
        break missingId;
      }

      id = R.id.vertical_bar;
      View verticalBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalBar == null) {
        break missingId;
      }

      // rootView and coordinatorLayout both receive the same cast root.
      return new ActivityLoginV2Binding((CoordinatorLayout) rootView, containerDivider,
          containerPhoneEntry, coordinatorLayout, countryCodeContainer, countryCodeText, emailEntry,
          emailLogin, forgetPassword, iconLeft, loginSpinner, loginTopTip, loginWechat, lostPhone,
          passwordContainer, passwordEntry, passwordShow, phoneContainer, rlContainer,
          textHeaderTitle, validationSubmitButtonContainer, verticalBar);
    }
    // Turns the saved ID into its resource name; for example, if only password_show is absent,
    // every earlier lookup passes, id holds R.id.password_show, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Raises an unchecked NullPointerException carrying the name instead of returning a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
