/*
 * Holds typed references to the child views of the fragment_forgot_password_new_password layout,
 * so callers reach them without repeated lookups. Both inflate methods end in bind, and bind can
 * also be called directly on a root that is already inflated. bind looks up each required view by
 * id in a fixed order and builds the instance only when every lookup succeeds, so a returned
 * binding never has a null field. getRoot returns the root CoordinatorLayout for placing in a view
 * hierarchy.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class FragmentForgotPasswordNewPasswordBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Typed as a plain View rather than a widget subclass, so only generic View operations are
   * available on it without a cast.
   */
  @NonNull
  public final View changePassPasswordAgainStrengthColor;

  @NonNull
  public final View changePassPasswordStrengthColor;

  /**
   * This is the same object as rootView, because bind fills both from the one root view, so it is
   * not a separate nested layout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView createAccountCreateTipText;

  @NonNull
  public final ProgressBar modifyPasswordSpinner;

  @NonNull
  public final EditText passwordEntry;

  @NonNull
  public final EditText passwordEntryAgain;

  @NonNull
  public final TextView regularTitle;

  @NonNull
  public final TextView submitNewPassword;

  /**
   * Stores the references as given without checking them; only the path through bind guarantees
   * that none is null.
   */
  public FragmentForgotPasswordNewPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View changePassPasswordAgainStrengthColor,
      @NonNull View changePassPasswordStrengthColor,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView createAccountCreateTipText,
      @NonNull ProgressBar modifyPasswordSpinner, @NonNull EditText passwordEntry,
      @NonNull EditText passwordEntryAgain, @NonNull TextView regularTitle,
      @NonNull TextView submitNewPassword) {
    this.rootView = rootView;
    this.changePassPasswordAgainStrengthColor = changePassPasswordAgainStrengthColor;
    this.changePassPasswordStrengthColor = changePassPasswordStrengthColor;
    this.coordinatorLayout = coordinatorLayout;
    this.createAccountCreateTipText = createAccountCreateTipText;
    this.modifyPasswordSpinner = modifyPasswordSpinner;
    this.passwordEntry = passwordEntry;
    this.passwordEntryAgain = passwordEntryAgain;
    this.regularTitle = regularTitle;
    this.submitNewPassword = submitNewPassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML layout parameters of the root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are built for that container.
    // Attachment is always declined here and done below, so root is the inflated layout rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_forgot_password_new_password, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordNewPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so breaking out of this labeled block leaves id
    // naming the first view not found. Views after that one are never looked up.
    missingId: {
      id = R.id.change_pass_password_again_strength_color;
      View changePassPasswordAgainStrengthColor = rootView.findViewById(id);
      if (changePassPasswordAgainStrengthColor == null) {
        break missingId;
      }

      id = R.id.change_pass_password_strength_color;
      View changePassPasswordStrengthColor = rootView.findViewById(id);
      if (changePassPasswordStrengthColor == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout, which can happen only
      // after the two lookups above have succeeded.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.create_account_create_tip_text;
      TextView createAccountCreateTipText = rootView.findViewById(id);
      if (createAccountCreateTipText == null) {
        break missingId;
      }

      id = R.id.modify_password_spinner;
      ProgressBar modifyPasswordSpinner = rootView.findViewById(id);
      if (modifyPasswordSpinner == null) {
        break missingId;
      }

      id = R.id.password_entry;
      EditText passwordEntry = rootView.findViewById(id);
      if (passwordEntry == null) {
        break missingId;
      }

      id = R.id.password_entry_again;
      EditText passwordEntryAgain = rootView.findViewById(id);
      if (passwordEntryAgain == null) {
        break missingId;
      }

      id = R.id.regular_title;
      TextView regularTitle = rootView.findViewById(id);
      if (regularTitle == null) {
        break missingId;
      }

      id = R.id.submit_new_password;
      TextView submitNewPassword = rootView.findViewById(id);
      if (submitNewPassword == null) {
        break missingId;
      }

      return new FragmentForgotPasswordNewPasswordBinding((CoordinatorLayout) rootView,
          changePassPasswordAgainStrengthColor, changePassPasswordStrengthColor, coordinatorLayout,
          createAccountCreateTipText, modifyPasswordSpinner, passwordEntry, passwordEntryAgain,
          regularTitle, submitNewPassword);
    }
    // For example, if password_entry is absent, every earlier lookup succeeds and id still holds
    // R.id.password_entry. The exception message then ends with that id's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
