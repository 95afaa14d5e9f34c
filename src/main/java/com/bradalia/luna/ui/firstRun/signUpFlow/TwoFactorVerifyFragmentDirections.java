/*
 * Builds the action that opens the two-factor screen again from itself, packing phone and email
 * under the keys TwoFactorVerifyFragmentArgs reads.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class TwoFactorVerifyFragmentDirections {
  @NonNull
  public static ActionTwofactorToSelf actionTwofactorToSelf(@Nullable String phone, @Nullable String email) {
    return new ActionTwofactorToSelf(phone, email);
  }

  public static class ActionTwofactorToSelf implements NavDirections {
    /**
     * A new Bundle per action object; getArguments returns it uncopied, so edits made by the
     * caller travel with the navigation.
     */
    private final Bundle arguments = new Bundle();

    public ActionTwofactorToSelf(@Nullable String phone, @Nullable String email) {
      arguments.putString("phone", phone);
      // Null values are stored as null and come back as null on the other side.
      arguments.putString("email", email);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      return arguments;
    }

    @Override
    public int getActionId() {
      return R.id.action__twofactor_to_self;
    }
  }
}
