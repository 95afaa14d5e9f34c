/*
 * Offers one argument-free navigation action as ActionOnlyNavDirections, so only the action id
 * travels and the next destination receives no arguments from here.
 */
package com.bradalia.luna.ui.settings.credentials.chooser;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class SelectLockForCredentialFragmentDirections {
  @NonNull
  public static NavDirections actionSelectCredentialLockToManagerRegisterCredential() {
    return new ActionOnlyNavDirections(R.id.action_select_credential_lock_to_manager_register_credential);
  }
}
