/*
 * Carries the two string arguments a navigation destination needs, a lock key and a user key, in a
 * raw map keyed by their bundle key strings. fromBundle reads and checks both values from a
 * Bundle, and toBundle writes back whatever the map holds. The nested Builder fills its own map in
 * code, and build copies that map into a new instance. Equality and hashing look only at the two
 * strings, so instances holding the same pair are interchangeable.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unused")
public class AccessScheduleFragmentV2Args implements NavArgs {
  /**
   * Maps each bundle key to its value. The getters cast entries to String, so only strings may be
   * stored under these two keys.
   */
  private final HashMap values = new HashMap();

  /**
   * Creates an empty instance that fromBundle fills before returning it.
   */
  private AccessScheduleFragmentV2Args() {
  }

  @SuppressWarnings("unchecked")
  private AccessScheduleFragmentV2Args(HashMap argumentsMap) {
    this.values.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AccessScheduleFragmentV2Args fromBundle(@NonNull Bundle bundle) {
    AccessScheduleFragmentV2Args __result = new AccessScheduleFragmentV2Args();
    // Points the bundle at this class's loader before any value is read, so unparceling uses it.
    bundle.setClassLoader(AccessScheduleFragmentV2Args.class.getClassLoader());
    // Both keys are required. A missing key, or a key mapped to null, throws
    // IllegalArgumentException, so every returned instance holds two non-null strings. The lock
    // key is checked first, so when both are absent the message names the lock key.
    if (bundle.containsKey("com.bradalia.lock_extras_key")) {
      String comAugustLockExtrasKey;
      comAugustLockExtrasKey = bundle.getString("com.bradalia.lock_extras_key");
      if (comAugustLockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
    } else {
      throw new IllegalArgumentException("Required argument \"com.bradalia.lock_extras_key\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("com.bradalia.user_extras_key")) {
      String comAugustUserExtrasKey;
      comAugustUserExtrasKey = bundle.getString("com.bradalia.user_extras_key");
      if (comAugustUserExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
    } else {
      throw new IllegalArgumentException("Required argument \"com.bradalia.user_extras_key\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getComAugustLockExtrasKey() {
    // Returns null only if the key is absent from the map. Instances built by fromBundle or by
    // either Builder constructor always carry both keys.
    return (String) values.get("com.bradalia.lock_extras_key");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getComAugustUserExtrasKey() {
    return (String) values.get("com.bradalia.user_extras_key");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Only keys present in the map are written. Both keys are present on every instance the shown
    // code can build, so fromBundle(toBundle()) yields an equal instance.
    if (values.containsKey("com.bradalia.lock_extras_key")) {
      String comAugustLockExtrasKey = (String) values.get("com.bradalia.lock_extras_key");
      __result.putString("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
    }
    if (values.containsKey("com.bradalia.user_extras_key")) {
      String comAugustUserExtrasKey = (String) values.get("com.bradalia.user_extras_key");
      __result.putString("com.bradalia.user_extras_key", comAugustUserExtrasKey);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int hashCode() {
    // Hash = 31 * (31 + h(lock)) + h(user), with 0 for a null value. For example, hashes 2 and 5
    // give (31 + 2) * 31 + 5 = 1028.
    int __result = 1;
    __result = 31 * __result + (getComAugustLockExtrasKey() != null ? getComAugustLockExtrasKey().hashCode() : 0);
    __result = 31 * __result + (getComAugustUserExtrasKey() != null ? getComAugustUserExtrasKey().hashCode() : 0);
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AccessScheduleFragmentV2Args that = (AccessScheduleFragmentV2Args) object;
    // Key presence is compared before the values, so an absent key and a key holding null count as
    // different even though the getter returns null for both.
    if (this.values.containsKey("com.bradalia.lock_extras_key") != that.values.containsKey("com.bradalia.lock_extras_key")) {
      return false;
    }
    if (getComAugustLockExtrasKey() != null ? !getComAugustLockExtrasKey().equals(that.getComAugustLockExtrasKey()) : that.getComAugustLockExtrasKey() != null) {
      return false;
    }
    if (this.values.containsKey("com.bradalia.user_extras_key") != that.values.containsKey("com.bradalia.user_extras_key")) {
      return false;
    }
    if (getComAugustUserExtrasKey() != null ? !getComAugustUserExtrasKey().equals(that.getComAugustUserExtrasKey()) : that.getComAugustUserExtrasKey() != null) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "AccessScheduleFragmentV2Args{"
        + "comAugustLockExtrasKey=" + getComAugustLockExtrasKey()
        + ", comAugustUserExtrasKey=" + getComAugustUserExtrasKey()
        + "}";
  }

  @SuppressWarnings("unused")
  public static class Builder {
    /**
     * The builder's own working map. build hands it to the private constructor, which copies it,
     * so one builder can produce several independent instances.
     */
    private final HashMap values = new HashMap();

    @SuppressWarnings({"unchecked", "CharSequenceBufferEquals"})
    public Builder(AccessScheduleFragmentV2Args original) {
      // Copies the original's entries, so setters on this builder never alter the original.
      this.values.putAll(original.values);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String comAugustLockExtrasKey, @NonNull String comAugustUserExtrasKey) {
      // A null lock key throws before anything is stored. A null user key throws after the lock
      // key is stored, but the constructor then fails and no builder is returned.
      if (comAugustLockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.values.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
      if (comAugustUserExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.values.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AccessScheduleFragmentV2Args build() {
      AccessScheduleFragmentV2Args result = new AccessScheduleFragmentV2Args(values);
      return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setComAugustLockExtrasKey(@NonNull String comAugustLockExtrasKey) {
      // Rejects null, overwrites any earlier lock key, and returns the same builder so calls can
      // be chained.
      if (comAugustLockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.values.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setComAugustUserExtrasKey(@NonNull String comAugustUserExtrasKey) {
      if (comAugustUserExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.values.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
      return this;
    }

    @SuppressWarnings({"unchecked", "GetterCanBeIsMethod"})
    @NonNull
    public String getComAugustLockExtrasKey() {
      // Reads the builder's current map, so it reflects the latest setter call.
      return (String) values.get("com.bradalia.lock_extras_key");
    }

    @SuppressWarnings({"unchecked", "GetterCanBeIsMethod"})
    @NonNull
    public String getComAugustUserExtrasKey() {
      return (String) values.get("com.bradalia.user_extras_key");
    }
  }
}
