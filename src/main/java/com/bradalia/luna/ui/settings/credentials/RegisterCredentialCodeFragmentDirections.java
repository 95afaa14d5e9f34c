/*
 * Supplies a single argument-free NavDirections that wraps one action id, for a caller to hand to
 * a NavController; each call builds a new object.
 */
package com.bradalia.luna.ui.settings.credentials;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class RegisterCredentialCodeFragmentDirections {
  @NonNull
  public static NavDirections actionRegisterCredentialCodeToRegisterCredential() {
    return new ActionOnlyNavDirections(R.id.action_register_credential_code_to_register_credential);
  }
}
