/*
 * Builds the action from the bind screen to the result screen, carrying one boolean,
 * isCreateHeader, which CreateAccountResultFragmentArgs reads back.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class BindAccountFragmentDirections {
  @NonNull
  public static NavDirections actionBindToResult(boolean isCreateHeader) {
    // Each call makes a fresh Bundle, which the anonymous NavDirections captures and returns from
    // getArguments.
    Bundle arguments = new Bundle();
    arguments.putBoolean("isCreateHeader", isCreateHeader);
    return new NavDirections() {
      @Override
      public int getActionId() {
        return R.id.action__bind_to_result;
      }

      @NonNull
      @Override
      public Bundle getArguments() {
        return arguments;
      }
    };
  }
}
