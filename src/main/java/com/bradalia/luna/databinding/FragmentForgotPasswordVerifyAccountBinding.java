/*
 * Wraps the fragment_forgot_password_verify_account layout. Its fields are a CoordinatorLayout
 * root (held twice) and nine children: two EditTexts, a ProgressBar, an ImageView, a LinearLayout
 * and four TextViews. inflate creates the tree and passes its root to bind. bind casts the root
 * and then resolves the nine ids in a fixed order. The first missing id stops the lookups and
 * becomes the message of a NullPointerException, so no caller ever sees a holder with a null view.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentForgotPasswordVerifyAccountBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView, set from the cast root in bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditText emailEntry;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView loginTopTip;

  @NonNull
  public final ImageView loginWechat;

  @NonNull
  public final TextView nextButton;

  /**
   * A LinearLayout, so children placed inside it can be reached through this field as well as
   * through their own fields.
   */
  @NonNull
  public final LinearLayout passwordContainer;

  @NonNull
  public final TextView tvLoginWechat;

  @NonNull
  public final EditText validationEntry;

  @NonNull
  public final TextView validationSend;

  public FragmentForgotPasswordVerifyAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull EditText emailEntry,
      @NonNull ProgressBar loadingSpinner, @NonNull TextView loginTopTip,
      @NonNull ImageView loginWechat, @NonNull TextView nextButton,
      @NonNull LinearLayout passwordContainer, @NonNull TextView tvLoginWechat,
      @NonNull EditText validationEntry, @NonNull TextView validationSend) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.emailEntry = emailEntry;
    this.loadingSpinner = loadingSpinner;
    this.loginTopTip = loginTopTip;
    this.loginWechat = loginWechat;
    this.nextButton = nextButton;
    this.passwordContainer = passwordContainer;
    this.tvLoginWechat = tvLoginWechat;
    this.validationEntry = validationEntry;
    this.validationSend = validationSend;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordVerifyAccountBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The tree is returned unattached, and no parent supplies its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordVerifyAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so addView below is the only place the root joins
    // parent. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_forgot_password_verify_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordVerifyAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException rather than a missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Lookups run top to bottom and stop at the first miss. If several views are absent, the one
      // checked earliest is reported.
      id = R.id.email_entry;
      EditText emailEntry = ViewBindings.findChildViewById(rootView, id);
      if (emailEntry == null) {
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

      id = R.id.login_wechat;
      ImageView loginWechat = ViewBindings.findChildViewById(rootView, id);
      if (loginWechat == null) {
        break missingId;
      }

      // R.id.next_button is also looked up by the show layout's holder. Each lookup only searches
      // under the rootView passed to its own bind.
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

      id = R.id.tv_login_wechat;
      TextView tvLoginWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWechat == null) {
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

      // All nine lookups succeeded. The root is passed twice, which makes rootView and
      // coordinatorLayout the same view.
      return new FragmentForgotPasswordVerifyAccountBinding((CoordinatorLayout) rootView,
          coordinatorLayout, emailEntry, loadingSpinner, loginTopTip, loginWechat, nextButton,
          passwordContainer, tvLoginWechat, validationEntry, validationSend);
    }
    // For example, if only validation_entry is missing, the first seven lookups succeed and id
    // holds R.id.validation_entry at the break. validation_send is never checked, and the message
    // names validation_entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
