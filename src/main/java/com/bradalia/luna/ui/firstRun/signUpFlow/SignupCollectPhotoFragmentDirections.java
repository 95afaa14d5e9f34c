/*
 * Builds the navigation action from the photo step to the two-factor screen, storing phone and
 * email in a Bundle under the keys that TwoFactorVerifyFragmentArgs.fromBundle reads back.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class SignupCollectPhotoFragmentDirections {
  /**
   * The two-factor screen takes the same phone and email arguments as its own action to itself.
   */
  @NonNull
  public static ActionPhotoToTwofactor actionPhotoToTwofactor(@Nullable String phone, @Nullable String email) {
    return new ActionPhotoToTwofactor(phone, email);
  }

  public static class ActionPhotoToTwofactor implements NavDirections {
    /**
     * Filled once in the constructor; getArguments hands out this same Bundle rather than a copy.
     */
    private final Bundle arguments = new Bundle();

    public ActionPhotoToTwofactor(@Nullable String phone, @Nullable String email) {
      // A null phone or email is stored as null, and the two-factor screen then reads null back.
      arguments.putString("phone", phone);
      arguments.putString("email", email);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      return arguments;
    }

    @Override
    public int getActionId() {
      // The navigation controller looks this id up among the current destination's actions.
      return R.id.action__photo_to_twofactor;
    }
  }
}
