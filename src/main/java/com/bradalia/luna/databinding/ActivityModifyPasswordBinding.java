/*
 * Gathers the views of the activity_modify_password layout into typed final fields, including two
 * nested binding objects built from child views. inflate builds the tree and passes the root to
 * bind. bind resolves each id in alphabetical order of id name and stops at the first absent one
 * with a NullPointerException that names it. The root CoordinatorLayout is stored twice, as
 * rootView and as rootCoordinatorLayout.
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

public final class ActivityModifyPasswordBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Holds a binding built over the action_bar child view, not the view itself; that child's own
   * views are reached through the binding's fields.
   */
  @NonNull
  public final ActionbarLightBinding actionBar;

  @NonNull
  public final FragmentForgotPasswordModifySuccessBinding includePasswordModifySuccess;

  @NonNull
  public final PasswordRulesAgainView passwordAgainRulesView;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final Button submitNewPassword;

  @NonNull
  public final TextView textViewInputNewPassword;

  public ActivityModifyPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActionbarLightBinding actionBar,
      @NonNull FragmentForgotPasswordModifySuccessBinding includePasswordModifySuccess,
      @NonNull PasswordRulesAgainView passwordAgainRulesView,
      @NonNull ProgressBar progressBarLoading, @NonNull CoordinatorLayout rootCoordinatorLayout,
      @NonNull Button submitNewPassword, @NonNull TextView textViewInputNewPassword) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.includePasswordModifySuccess = includePasswordModifySuccess;
    this.passwordAgainRulesView = passwordAgainRulesView;
    this.progressBarLoading = progressBarLoading;
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.submitNewPassword = submitNewPassword;
    this.textViewInputNewPassword = textViewInputNewPassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout's own CoordinatorLayout, which
    // its casts rely on. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_modify_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPasswordBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested bind runs as soon as its container is found, so anything it throws surfaces
      // before the ids below are checked.
      ActionbarLightBinding binding_actionBar = ActionbarLightBinding.bind(actionBar);

      id = R.id.include_password_modify_success;
      View includePasswordModifySuccess = ViewBindings.findChildViewById(rootView, id);
      if (includePasswordModifySuccess == null) {
        break missingId;
      }
      FragmentForgotPasswordModifySuccessBinding binding_includePasswordModifySuccess = FragmentForgotPasswordModifySuccessBinding.bind(includePasswordModifySuccess);

      id = R.id.password_again_rules_view;
      // The declared class of each lookup is enforced at the assignment. A view with this id but
      // another class throws ClassCastException instead of taking the missing-id path.
      PasswordRulesAgainView passwordAgainRulesView = ViewBindings.findChildViewById(rootView, id);
      if (passwordAgainRulesView == null) {
        break missingId;
      }

      id = R.id.progress_bar_loading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      // Not looked up, because findChildViewById searches only below the root. This field is the
      // root cast to its class and is the same object as rootView.
      CoordinatorLayout rootCoordinatorLayout = (CoordinatorLayout) rootView;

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

      return new ActivityModifyPasswordBinding((CoordinatorLayout) rootView, binding_actionBar,
          binding_includePasswordModifySuccess, passwordAgainRulesView, progressBarLoading,
          rootCoordinatorLayout, submitNewPassword, textViewInputNewPassword);
    }
    // Reached only by a break. The message carries the resource name of whichever id was assigned
    // last, which is the one just found absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
