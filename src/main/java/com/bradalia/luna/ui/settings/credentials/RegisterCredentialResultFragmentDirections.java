/*
 * Wraps one action id in ActionOnlyNavDirections so callers can navigate without passing
 * arguments; each call returns a new object.
 */
package com.bradalia.luna.ui.settings.credentials;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class RegisterCredentialResultFragmentDirections {
  @NonNull
  public static NavDirections actionRegisterCredentialResultToManagerRegisterCredential() {
    return new ActionOnlyNavDirections(R.id.action_register_credential_result_to_manager_register_credential);
  }
}
