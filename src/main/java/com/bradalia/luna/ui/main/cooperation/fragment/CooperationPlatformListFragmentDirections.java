/*
 * Builds the two actions that leave the partner list: one carries a partner id to the authorized
 * screen, and one goes to the unauthorized screen with no arguments.
 */
package com.bradalia.luna.ui.main.cooperation.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

/**
 * Actions from the partner list: an authorized partner's settings take its partnerID.
 */
public class CooperationPlatformListFragmentDirections {
  @NonNull
  public static ActionListToAuthorized actionListToAuthorized(@NonNull String partnerID) {
    return new ActionListToAuthorized(partnerID);
  }

  @NonNull
  public static NavDirections actionListToUnauthorized() {
    // ActionOnlyNavDirections supplies an empty argument Bundle.
    return new ActionOnlyNavDirections(R.id.action__list_to_unauthorized);
  }

  public static class ActionListToAuthorized implements NavDirections {
    private final Bundle arguments = new Bundle();

    public ActionListToAuthorized(@NonNull String partnerID) {
      // The key must match the one CooperationPlatformAuthorizedFragmentArgs.fromBundle checks, or
      // that screen throws when it opens.
      arguments.putString("partnerID", partnerID);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      return arguments;
    }

    @Override
    public int getActionId() {
      return R.id.action__list_to_authorized;
    }
  }
}
