/*
 * Returns NavDirections for two navigation actions, each named by an R.id value. Neither carries
 * arguments, so each wraps only its action id in ActionOnlyNavDirections, and every call creates a
 * new object.
 */
package com.bradalia.luna.ui.settings.credentials;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class ManagerRegisterCredentialFragmentDirections {
  @NonNull
  public static NavDirections actionManagerRegisterCredentialToRegisterCredentialCode() {
    return new ActionOnlyNavDirections(R.id.action_manager_register_credential_to_register_credential_code);
  }

  @NonNull
  public static NavDirections actionManagerRegisterCredentialToRegisterCredential() {
    return new ActionOnlyNavDirections(R.id.action_manager_register_credential_to_register_credential);
  }
}
