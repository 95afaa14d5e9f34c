/*
 * Carries the welcome screen's single navigation argument, skipToDeviceSetup, in a raw HashMap
 * keyed by the argument name. fromBundle reads the value from a Bundle and defaults to false when
 * the key is absent, and toBundle writes it back. Builder fills its own map, either empty or
 * copied from an existing instance, and build() passes that map to the public constructor, which
 * copies it again, so later Builder calls don't change an instance that is already built. equals,
 * hashCode and toString all read the value through getSkipToDeviceSetup.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OnboardWelcomeFragmentArgs implements NavArgs {
  @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
  public final HashMap arguments = new HashMap();

  private OnboardWelcomeFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public OnboardWelcomeFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OnboardWelcomeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OnboardWelcomeFragmentArgs __result = new OnboardWelcomeFragmentArgs();
    // Sets the class loader before any read so that custom Parcelable values in the Bundle can be
    // unparcelled.
    bundle.setClassLoader(OnboardWelcomeFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("skipToDeviceSetup")) {
      boolean skipToDeviceSetup;
      skipToDeviceSetup = bundle.getBoolean("skipToDeviceSetup");
      __result.arguments.put("skipToDeviceSetup", skipToDeviceSetup);
    } else {
      __result.arguments.put("skipToDeviceSetup", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getSkipToDeviceSetup() {
    // Requires the key to be present: the cast unboxes the stored Boolean, so a map without the
    // key, as from Builder().build() with no setter call, throws NullPointerException here.
    return (boolean) arguments.get("skipToDeviceSetup");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("skipToDeviceSetup")) {
      boolean skipToDeviceSetup = (boolean) arguments.get("skipToDeviceSetup");
      __result.putBoolean("skipToDeviceSetup", skipToDeviceSetup);
    } else {
      // fromBundle always stores the key, so this branch is reached only when the map came from
      // the constructor or the Builder without the key.
      __result.putBoolean("skipToDeviceSetup", false);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    OnboardWelcomeFragmentArgs that = (OnboardWelcomeFragmentArgs) object;
    if (arguments.containsKey("skipToDeviceSetup") != that.arguments.containsKey("skipToDeviceSetup")) {
      return false;
    }
    if (getSkipToDeviceSetup() != that.getSkipToDeviceSetup()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The only term is 1 or 0, so the hash is 32 for true and 31 for false.
    result = 31 * result + (getSkipToDeviceSetup() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OnboardWelcomeFragmentArgs{"
        + "skipToDeviceSetup=" + getSkipToDeviceSetup()
        + "}";
  }

  /**
   * Builder(original) starts from a copy of an existing instance's map; the no-argument form
   * starts empty, and build() must be preceded by setSkipToDeviceSetup before the getter can be
   * used.
   */
  public static class Builder {
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    public final HashMap arguments = new HashMap();

    public Builder(OnboardWelcomeFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public OnboardWelcomeFragmentArgs build() {
      OnboardWelcomeFragmentArgs result = new OnboardWelcomeFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setSkipToDeviceSetup(boolean skipToDeviceSetup) {
      this.arguments.put("skipToDeviceSetup", skipToDeviceSetup);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getSkipToDeviceSetup() {
      return (boolean) arguments.get("skipToDeviceSetup");
    }
  }
}
