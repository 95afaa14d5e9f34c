/*
 * Converts one required navigation argument, an AccessControlViewModelArgs value, between an
 * Android Bundle and a typed object. fromBundle reads and checks the value from an incoming
 * Bundle, toBundle writes it back as Parcelable or Serializable, and Builder assembles instances
 * from a value or an existing instance. Every path stores the value in a HashMap under the same
 * string key, so that key must match everywhere for a round trip to work. equals and hashCode
 * depend only on that stored value.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelArgs;

import java.io.Serializable;
import java.util.HashMap;

public class AccessControlFragmentV2Args implements NavArgs {
  /**
   * Holds at most the one key; the public constructor copies the caller's entries, so later
   * changes to that caller's map do not reach this instance.
   */
  public final HashMap argumentMap = new HashMap();

  /**
   * Leaves the map empty; fromBundle fills it before returning.
   */
  private AccessControlFragmentV2Args() {
  }

  public AccessControlFragmentV2Args(HashMap argumentsMap) {
    this.argumentMap.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AccessControlFragmentV2Args fromBundle(@NonNull Bundle bundle) {
    AccessControlFragmentV2Args __result = new AccessControlFragmentV2Args();
    // Lets the Bundle load the app's own AccessControlViewModelArgs class when unparcelling; the
    // default loader may not find it.
    bundle.setClassLoader(AccessControlFragmentV2Args.class.getClassLoader());
    if (bundle.containsKey("accessControlViewModelArgs")) {
      // Only Parcelable or Serializable values can live in a Bundle, so any other type fails with
      // UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(AccessControlViewModelArgs.class) || Serializable.class.isAssignableFrom(AccessControlViewModelArgs.class)) {
        AccessControlViewModelArgs accessControlViewModelArgs = (AccessControlViewModelArgs) bundle.get("accessControlViewModelArgs");
        // A key present with a null value is rejected, so a successful fromBundle always yields a
        // non-null value.
        if (accessControlViewModelArgs == null) {
          throw new IllegalArgumentException("Argument \"accessControlViewModelArgs\" is marked as non-null but was passed a null value.");
        }
        __result.argumentMap.put("accessControlViewModelArgs", accessControlViewModelArgs);
      } else {
        throw new UnsupportedOperationException(AccessControlViewModelArgs.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // There is no default value, so a Bundle without the key cannot produce an instance.
      throw new IllegalArgumentException("Required argument \"accessControlViewModelArgs\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public AccessControlViewModelArgs getAccessControlViewModelArgs() {
    // Returns null when the key is absent, for example for an instance made from an empty map.
    return (AccessControlViewModelArgs) argumentMap.get("accessControlViewModelArgs");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // With no key stored, an empty Bundle is returned.
    if (argumentMap.containsKey("accessControlViewModelArgs")) {
      AccessControlViewModelArgs accessControlViewModelArgs = (AccessControlViewModelArgs) argumentMap.get("accessControlViewModelArgs");
      // The Parcelable branch is tried first, and a null value also lands here, so the key is
      // written with a null value rather than left out.
      if (Parcelable.class.isAssignableFrom(AccessControlViewModelArgs.class) || accessControlViewModelArgs == null) {
        __result.putParcelable("accessControlViewModelArgs", (Parcelable) Parcelable.class.cast(accessControlViewModelArgs));
      } else if (Serializable.class.isAssignableFrom(AccessControlViewModelArgs.class)) {
        __result.putSerializable("accessControlViewModelArgs", (Serializable) Serializable.class.cast(accessControlViewModelArgs));
      } else {
        throw new UnsupportedOperationException(AccessControlViewModelArgs.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    AccessControlFragmentV2Args that = (AccessControlFragmentV2Args) object;
    // Presence is checked first because the getter returns null both for a missing key and for a
    // null value.
    if (argumentMap.containsKey("accessControlViewModelArgs") != that.argumentMap.containsKey("accessControlViewModelArgs")) {
      return false;
    }
    return getAccessControlViewModelArgs() != null ? getAccessControlViewModelArgs().equals(that.getAccessControlViewModelArgs()) : that.getAccessControlViewModelArgs() == null;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // An absent or null value gives 31 * 1 + 0 = 31; otherwise 31 plus the value's hash.
    result = 31 * result + (getAccessControlViewModelArgs() != null ? getAccessControlViewModelArgs().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AccessControlFragmentV2Args{"
        + "accessControlViewModelArgs=" + getAccessControlViewModelArgs()
        + "}";
  }

  /**
   * build copies the builder's map, so calling the setter after build leaves already built
   * instances unchanged.
   */
  public static class Builder {
    public final HashMap argumentMap = new HashMap();

    public Builder(@NonNull AccessControlFragmentV2Args original) {
      this.argumentMap.putAll(original.argumentMap);
    }

    public Builder(@NonNull AccessControlViewModelArgs accessControlViewModelArgs) {
      // @NonNull is only an annotation, so null is rejected here at runtime.
      if (accessControlViewModelArgs == null) {
        throw new IllegalArgumentException("Argument \"accessControlViewModelArgs\" is marked as non-null but was passed a null value.");
      }
      this.argumentMap.put("accessControlViewModelArgs", accessControlViewModelArgs);
    }

    @NonNull
    public AccessControlFragmentV2Args build() {
      AccessControlFragmentV2Args result = new AccessControlFragmentV2Args(argumentMap);
      return result;
    }

    @NonNull
    public Builder setAccessControlViewModelArgs(@NonNull AccessControlViewModelArgs accessControlViewModelArgs) {
      if (accessControlViewModelArgs == null) {
        throw new IllegalArgumentException("Argument \"accessControlViewModelArgs\" is marked as non-null but was passed a null value.");
      }
      this.argumentMap.put("accessControlViewModelArgs", accessControlViewModelArgs);
      return this;
    }

    @NonNull
    public AccessControlViewModelArgs getAccessControlViewModelArgs() {
      return (AccessControlViewModelArgs) argumentMap.get("accessControlViewModelArgs");
    }
  }
}
