/*
 * Gives the navigation target action_modify_password_success as NavDirections that carry no
 * arguments.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class ForgotPasswordSetNewPasswordFragmentDirections {
  @NonNull
  public static NavDirections actionModifyPasswordSuccess() {
    return new ActionOnlyNavDirections(R.id.action_modify_password_success);
  }
}
