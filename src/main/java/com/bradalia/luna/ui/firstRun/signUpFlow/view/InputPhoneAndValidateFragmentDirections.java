/*
 * Builds the two actions that leave the phone input step: one to the create screen with no
 * arguments, and one to the bind screen that carries the validated number.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class InputPhoneAndValidateFragmentDirections {
  @NonNull
  public static NavDirections actionInputToCreate() {
    // ActionOnlyNavDirections gives an empty argument Bundle, so the create screen receives
    // nothing.
    return new ActionOnlyNavDirections(R.id.action__input_to_create);
  }

  /**
   * The bind screen reads the validated number as its "phonenumber" argument.
   */
  @NonNull
  public static NavDirections actionInputToBind(@Nullable String phonenumber) {
    Bundle arguments = new Bundle();
    // A null number is stored as null and read back as null by BindAccountFragmentArgs.
    arguments.putString("phonenumber", phonenumber);
    return new NavDirections() {
      @Override
      public int getActionId() {
        return R.id.action__input_to_bind;
      }

      @NonNull
      @Override
      public Bundle getArguments() {
        return arguments;
      }
    };
  }
}
