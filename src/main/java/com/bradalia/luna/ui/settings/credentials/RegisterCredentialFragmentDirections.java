/*
 * Gives one NavDirections with no arguments, wrapping a single action id, so a NavController
 * navigating with it passes on an empty argument Bundle.
 */
package com.bradalia.luna.ui.settings.credentials;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class RegisterCredentialFragmentDirections {
  @NonNull
  public static NavDirections actionRegisterCredentialToRegisterCredentialResult() {
    return new ActionOnlyNavDirections(R.id.action_register_credential_to_register_credential_result);
  }
}
