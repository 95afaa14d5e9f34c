package com.bradalia.luna.ui.firstRun.signUpFlow.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Navigation arguments of the bind screen: the phone number that was validated before it.
 */
public class BindAccountFragmentArgs implements NavArgs {
  @Nullable private final String phonenumber;

  private BindAccountFragmentArgs(@Nullable String phonenumber) {
    this.phonenumber = phonenumber;
  }

  @NonNull
  public static BindAccountFragmentArgs fromBundle(@NonNull Bundle bundle) {
    return new BindAccountFragmentArgs(bundle.getString("phonenumber"));
  }

  @Nullable
  public String getPhonenumber() {
    return phonenumber;
  }
}
