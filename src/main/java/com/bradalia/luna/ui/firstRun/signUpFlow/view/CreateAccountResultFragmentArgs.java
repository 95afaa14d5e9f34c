package com.bradalia.luna.ui.firstRun.signUpFlow.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Navigation arguments of the result screen: true after creating an account, false after binding
 * one. A missing value reads as true, as in the host activity's header.
 */
public class CreateAccountResultFragmentArgs implements NavArgs {
  private final boolean isCreateHeader;

  private CreateAccountResultFragmentArgs(boolean isCreateHeader) {
    this.isCreateHeader = isCreateHeader;
  }

  @NonNull
  public static CreateAccountResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
    return new CreateAccountResultFragmentArgs(bundle.getBoolean("isCreateHeader", true));
  }

  public boolean getIsCreateHeader() {
    return isCreateHeader;
  }
}
