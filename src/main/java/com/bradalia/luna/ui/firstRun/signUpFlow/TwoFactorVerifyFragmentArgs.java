/*
 * Rebuilds the two-factor screen's arguments from the Bundle written either by the photo step's
 * action or by the screen's action to itself, both of which use the keys phone and email.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Navigation arguments of the two-factor screen: the phone or the email to verify.
 */
public class TwoFactorVerifyFragmentArgs implements NavArgs {
  @Nullable private final String phone;
  @Nullable private final String email;

  /**
   * Private, so instances come only from fromBundle.
   */
  private TwoFactorVerifyFragmentArgs(@Nullable String phone, @Nullable String email) {
    this.phone = phone;
    this.email = email;
  }

  @NonNull
  public static TwoFactorVerifyFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Bundle.getString returns null for a missing key, so either value may be null and nothing
    // throws.
    return new TwoFactorVerifyFragmentArgs(bundle.getString("phone"), bundle.getString("email"));
  }

  @Nullable
  public String getPhone() {
    return phone;
  }

  @Nullable
  public String getEmail() {
    return email;
  }
}
