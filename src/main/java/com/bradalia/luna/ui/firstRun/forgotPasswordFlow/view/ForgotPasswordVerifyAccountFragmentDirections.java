/*
 * Wraps the action_verify_phone navigation id in an argument-free NavDirections that callers can
 * hand straight to a NavController.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class ForgotPasswordVerifyAccountFragmentDirections {
  @NonNull
  public static NavDirections actionVerifyPhone() {
    return new ActionOnlyNavDirections(R.id.action_verify_phone);
  }
}
