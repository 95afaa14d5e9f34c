package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Navigation arguments of the photo screen: the picture the user already has, if any.
 */
public class SignupCollectPhotoFragmentArgs implements NavArgs {
  @Nullable private final String profileUri;

  private SignupCollectPhotoFragmentArgs(@Nullable String profileUri) {
    this.profileUri = profileUri;
  }

  @NonNull
  public static SignupCollectPhotoFragmentArgs fromBundle(@NonNull Bundle bundle) {
    return new SignupCollectPhotoFragmentArgs(bundle.getString("profileUri"));
  }

  @Nullable
  public String getProfileUri() {
    return profileUri;
  }
}
