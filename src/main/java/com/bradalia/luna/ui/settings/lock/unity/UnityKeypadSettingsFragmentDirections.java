/*
 * Builds the two navigation actions that leave the keypad settings screen, one to the operating
 * mode screen and one to the security screen, each carrying no arguments.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class UnityKeypadSettingsFragmentDirections {
  @NonNull
  public static NavDirections actionKeypadToOperatingMode() {
    return new ActionOnlyNavDirections(R.id.action__keypad_to_operating_mode);
  }

  @NonNull
  public static NavDirections actionKeypadToSecurity() {
    return new ActionOnlyNavDirections(R.id.action__keypad_to_security);
  }
}
