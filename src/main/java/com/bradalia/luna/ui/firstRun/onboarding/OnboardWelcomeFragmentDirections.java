/*
 * Supplies the navigation action from the welcome screen to the invitation screen, carrying only
 * its action id and no arguments.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class OnboardWelcomeFragmentDirections {
  @NonNull
  public static NavDirections actionWelcomeToInvitation() {
    return new ActionOnlyNavDirections(R.id.action__welcome_to_invitation);
  }
}
