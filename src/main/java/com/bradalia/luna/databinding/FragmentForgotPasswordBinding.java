/*
 * Gives typed access to the fragment_forgot_password layout: its CoordinatorLayout root, a
 * progress bar, a PasswordRulesAgainView, a button and a text view. inflate builds the view tree
 * and passes its root to bind. bind casts the root, then looks up the four children in order. Any
 * miss throws a NullPointerException naming that id instead of returning a partly filled holder.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesAgainView;

public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root rather than
   * by looking up an id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar modifyPasswordSpinner;

  @NonNull
  public final PasswordRulesAgainView passwordAgainRulesView;

  @NonNull
  public final Button submitNewPassword;

  @NonNull
  public final TextView textViewInputNewPassword;

  public FragmentForgotPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ProgressBar modifyPasswordSpinner,
      @NonNull PasswordRulesAgainView passwordAgainRulesView, @NonNull Button submitNewPassword,
      @NonNull TextView textViewInputNewPassword) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.modifyPasswordSpinner = modifyPasswordSpinner;
    this.passwordAgainRulesView = passwordAgainRulesView;
    this.submitNewPassword = submitNewPassword;
    this.textViewInputNewPassword = textViewInputNewPassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true, the root is added explicitly, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // ahead of any missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.modify_password_spinner;
      ProgressBar modifyPasswordSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modifyPasswordSpinner == null) {
        break missingId;
      }

      id = R.id.password_again_rules_view;
      // The lookup's result type follows the declared variable, so a view with this id of an
      // incompatible class would fail on assignment.
      PasswordRulesAgainView passwordAgainRulesView = ViewBindings.findChildViewById(rootView, id);
      if (passwordAgainRulesView == null) {
        break missingId;
      }

      id = R.id.submit_new_password;
      Button submitNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (submitNewPassword == null) {
        break missingId;
      }

      id = R.id.text_view_input_new_password;
      TextView textViewInputNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewInputNewPassword == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as coordinatorLayout, which keeps the two
      // fields identical.
      return new FragmentForgotPasswordBinding((CoordinatorLayout) rootView, coordinatorLayout,
          modifyPasswordSpinner, passwordAgainRulesView, submitNewPassword,
          textViewInputNewPassword);
    }
    // id is whatever the last attempted lookup set. If submit_new_password is missing, the message
    // names that id and not the spinner or rules view checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
