/*
 * Moves two required string arguments, a lock key and a user key, between an Android Bundle and a
 * map-backed object with typed getters. fromBundle rejects a bundle that lacks either key or holds
 * null for it, and toBundle writes back the entries that are present. Builder collects values
 * under the same non-null rules before build copies them out. equals, hashCode and toString derive
 * only from the two stored strings.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AccessEntryCodeFragmentV2Args implements NavArgs {
  /**
   * Map from bundle key string to value; it is the only state, and equals and hashCode derive
   * entirely from it.
   */
  public final HashMap argumentMap = new HashMap();

  @SuppressWarnings("unchecked")
  public AccessEntryCodeFragmentV2Args() {
  }

  @SuppressWarnings("unchecked")
  public AccessEntryCodeFragmentV2Args(HashMap argumentMap) {
    // putAll copies the entries, so the caller's map and this one change independently afterwards.
    this.argumentMap.putAll(argumentMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AccessEntryCodeFragmentV2Args fromBundle(@NonNull Bundle bundle) {
    AccessEntryCodeFragmentV2Args __result = new AccessEntryCodeFragmentV2Args();
    // Setting the class loader first lets the bundle unparcel its contents with this app's
    // classes.
    bundle.setClassLoader(AccessEntryCodeFragmentV2Args.class.getClassLoader());
    if (bundle.containsKey("com.bradalia.lock_extras_key")) {
      String comAugustLockExtrasKey;
      comAugustLockExtrasKey = bundle.getString("com.bradalia.lock_extras_key");
      if (comAugustLockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      __result.argumentMap.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
    } else {
      // A missing key has no default value to fall back on, so construction fails instead of
      // returning partial arguments.
      throw new IllegalArgumentException("Required argument \"com.bradalia.lock_extras_key\" is missing and does not have an android:defaultValue");
    }
    // Reached only after the lock key is stored; a failure here discards the partly filled result.
    if (bundle.containsKey("com.bradalia.user_extras_key")) {
      String comAugustUserExtrasKey;
      comAugustUserExtrasKey = bundle.getString("com.bradalia.user_extras_key");
      if (comAugustUserExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
      }
      __result.argumentMap.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
    } else {
      throw new IllegalArgumentException("Required argument \"com.bradalia.user_extras_key\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @NonNull
  public String getComAugustLockExtrasKey() {
    // The cast is unchecked, and a key absent from the map, as after the no-argument constructor,
    // comes back as null.
    return (String) argumentMap.get("com.bradalia.lock_extras_key");
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @NonNull
  public String getComAugustUserExtrasKey() {
    return (String) argumentMap.get("com.bradalia.user_extras_key");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Each containsKey guard skips absent keys rather than writing null entries, so the bundle
    // holds exactly those of these two keys that the map has.
    if (argumentMap.containsKey("com.bradalia.lock_extras_key")) {
      String comAugustLockExtrasKey = (String) argumentMap.get("com.bradalia.lock_extras_key");
      __result.putString("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
    }
    if (argumentMap.containsKey("com.bradalia.user_extras_key")) {
      String comAugustUserExtrasKey = (String) argumentMap.get("com.bradalia.user_extras_key");
      __result.putString("com.bradalia.user_extras_key", comAugustUserExtrasKey);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    // The getClass comparison means a subclass instance is never equal to this one, even with the
    // same map.
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AccessEntryCodeFragmentV2Args that = (AccessEntryCodeFragmentV2Args) object;
    if (argumentMap.containsKey("com.bradalia.lock_extras_key") != that.argumentMap.containsKey("com.bradalia.lock_extras_key")) {
      return false;
    }
    // Null-safe value check: two nulls match, while a null against a string, or two unequal
    // strings, do not.
    if (getComAugustLockExtrasKey() != null ? !getComAugustLockExtrasKey().equals(that.getComAugustLockExtrasKey()) : that.getComAugustLockExtrasKey() != null) {
      return false;
    }
    if (argumentMap.containsKey("com.bradalia.user_extras_key") != that.argumentMap.containsKey("com.bradalia.user_extras_key")) {
      return false;
    }
    if (getComAugustUserExtrasKey() != null ? !getComAugustUserExtrasKey().equals(that.getComAugustUserExtrasKey()) : that.getComAugustUserExtrasKey() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int __result = 1;
    // 31-multiplier hash: with a lock hash of 2 and a user hash of 5, the result is 31 * (31 * 1 +
    // 2) + 5 = 1028.
    __result = 31 * __result + (getComAugustLockExtrasKey() != null ? getComAugustLockExtrasKey().hashCode() : 0);
    __result = 31 * __result + (getComAugustUserExtrasKey() != null ? getComAugustUserExtrasKey().hashCode() : 0);
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    // Reads through the getters, so a missing key prints as null.
    return "AccessEntryCodeFragmentV2Args{"
        + "comAugustLockExtrasKey=" + getComAugustLockExtrasKey()
        + ", comAugustUserExtrasKey=" + getComAugustUserExtrasKey()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static class Builder {
    public final HashMap argumentMap = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(AccessEntryCodeFragmentV2Args original) {
      // Copying the entries means setters on this builder leave the original instance unchanged.
      this.argumentMap.putAll(original.argumentMap);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String comAugustLockExtrasKey, @NonNull String comAugustUserExtrasKey) {
      // Checks run in argument order, so when both are null the lock key is named in the
      // exception.
      if (comAugustLockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.argumentMap.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
      if (comAugustUserExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.argumentMap.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
    }

    @NonNull
    public AccessEntryCodeFragmentV2Args build() {
      // The constructor copies argumentMap, so repeated builds give independent objects.
      AccessEntryCodeFragmentV2Args result = new AccessEntryCodeFragmentV2Args(argumentMap);
      return result;
    }

    @NonNull
    public Builder setComAugustLockExtrasKey(@NonNull String comAugustLockExtrasKey) {
      if (comAugustLockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.argumentMap.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
      // Returns this for chaining; calling again replaces the stored value.
      return this;
    }

    @NonNull
    public Builder setComAugustUserExtrasKey(@NonNull String comAugustUserExtrasKey) {
      if (comAugustUserExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.argumentMap.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
      return this;
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @NonNull
    public String getComAugustLockExtrasKey() {
      return (String) argumentMap.get("com.bradalia.lock_extras_key");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @NonNull
    public String getComAugustUserExtrasKey() {
      // Reads the builder's own map, reflecting every setter called so far.
      return (String) argumentMap.get("com.bradalia.user_extras_key");
    }
  }
}
