/*
 * Holds the single navigation argument startModeKey for the Unity settings start fragment in a raw
 * map keyed by argument name. fromBundle and toBundle convert between that map and a Bundle, and
 * both use -1 when the key is absent. Builder copies an existing map or starts empty, then
 * produces a new instance from its map. equals compares whether the key is present as well as its
 * value.
 */
package com.bradalia.luna.ui.settings.lock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class UnitySettingsStartFragmentArgs implements NavArgs {
  /**
   * The only key used is "startModeKey", which holds a boxed Integer.
   */
  public final HashMap values = new HashMap();

  private UnitySettingsStartFragmentArgs() {
  }

  /**
   * Copies the entries, so later changes to argumentsMap do not affect this instance.
   */
  public UnitySettingsStartFragmentArgs(HashMap argumentsMap) {
    this.values.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static UnitySettingsStartFragmentArgs fromBundle(@NonNull Bundle bundle) {
    UnitySettingsStartFragmentArgs __result = new UnitySettingsStartFragmentArgs();
    bundle.setClassLoader(UnitySettingsStartFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("startModeKey")) {
      int startModeKey;
      startModeKey = bundle.getInt("startModeKey");
      __result.values.put("startModeKey", startModeKey);
    } else {
      // Stores -1 explicitly, so the key is always present in args made by fromBundle.
      __result.values.put("startModeKey", -1);
    }
    return __result;
  }


  @SuppressWarnings("unchecked")
  public int getStartModeKey() {
    Object startModeKey = values.get("startModeKey");
    // An absent or null entry reads as -1.
    return startModeKey == null ? -1 : (int) startModeKey;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (values.containsKey("startModeKey")) {
      int startModeKey = (int) values.get("startModeKey");
      __result.putInt("startModeKey", startModeKey);
    } else {
      // Always writes the key, so fromBundle(toBundle()) returns the same value, for example -1
      // when the key was never set.
      __result.putInt("startModeKey", -1);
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
    UnitySettingsStartFragmentArgs that = (UnitySettingsStartFragmentArgs) object;
    // Args built by a Builder that never set the key, and args holding an explicit -1, are not
    // equal, even though both return -1 from getStartModeKey.
    if (values.containsKey("startModeKey") != that.values.containsKey("startModeKey")) {
      return false;
    }
    if (getStartModeKey() != that.getStartModeKey()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Depends only on the value, for example 31 * 1 + 5 = 36 for a key of 5.
    result = 31 * result + getStartModeKey();
    return result;
  }

  @Override
  public String toString() {
    return "UnitySettingsStartFragmentArgs{"
        + "startModeKey=" + getStartModeKey()
        + "}";
  }

  public static class Builder {
    public final HashMap values = new HashMap();



    /**
     * Copies the original's entries, so edits to the builder leave the original unchanged.
     */
    public Builder(UnitySettingsStartFragmentArgs original) {
      this.values.putAll(original.values);
    }

    public Builder() {
    }

    @NonNull
    public UnitySettingsStartFragmentArgs build() {
      UnitySettingsStartFragmentArgs result = new UnitySettingsStartFragmentArgs(values);
      return result;
    }

    @NonNull
    public Builder setStartModeKey(int startModeKey) {
      this.values.put("startModeKey", startModeKey);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getStartModeKey() {
      // Unboxes the stored value directly, so it throws NullPointerException unless the key was
      // set or copied from an original first.
      return (int) values.get("startModeKey");
    }
  }
}
