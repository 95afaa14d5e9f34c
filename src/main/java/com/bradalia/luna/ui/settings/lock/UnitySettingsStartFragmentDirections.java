/*
 * Supplies NavDirections for the two actions from the Unity settings start screen, one to the
 * device settings and one to the keypad settings, each carrying only an action id and no
 * arguments.
 */
package com.bradalia.luna.ui.settings.lock;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class UnitySettingsStartFragmentDirections {
  @NonNull
  public static NavDirections actionStartToDevice() {
    return new ActionOnlyNavDirections(R.id.action__start_to_device);
  }

  @NonNull
  public static NavDirections actionStartToKeypad() {
    return new ActionOnlyNavDirections(R.id.action__start_to_keypad);
  }
}
