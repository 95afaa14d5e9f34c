/*
 * Rebuilds the authorized partner screen's argument from the Bundle that ActionListToAuthorized
 * fills under the partnerID key, and refuses a Bundle without that key.
 */
package com.bradalia.luna.ui.main.cooperation.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The argument of an authorized partner's settings screen: the partner's id.
 */
public class CooperationPlatformAuthorizedFragmentArgs implements NavArgs {
  private final String partnerID;

  /**
   * Private, so instances come only from fromBundle.
   */
  private CooperationPlatformAuthorizedFragmentArgs(String partnerID) {
    this.partnerID = partnerID;
  }

  @NonNull
  public static CooperationPlatformAuthorizedFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // A missing key throws IllegalArgumentException here rather than yielding a null id later.
    if (!bundle.containsKey("partnerID")) {
      throw new IllegalArgumentException("Required argument \"partnerID\" is missing and does not have an android:defaultValue");
    }
    return new CooperationPlatformAuthorizedFragmentArgs(bundle.getString("partnerID"));
  }

  @NonNull
  public String getPartnerID() {
    return partnerID;
  }
}
