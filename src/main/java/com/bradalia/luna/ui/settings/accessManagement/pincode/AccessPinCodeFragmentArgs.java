/*
 * Holds the three required navigation arguments for the PIN code screen: a lock string, a user
 * string and a PinCodeType. fromBundle reads a Bundle, and the Builder takes the values directly;
 * both reject a missing or null argument before anything is stored. toBundle writes the values
 * back into a Bundle, and equals and hashCode compare the stored values.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType;

import java.io.Serializable;
import java.util.HashMap;

public class AccessPinCodeFragmentArgs implements NavArgs {
  /**
   * This raw map is keyed by the same strings used as Bundle keys, and each getter casts its entry
   * back to the expected type.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills the map itself after checking each key.
   */
  private AccessPinCodeFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private AccessPinCodeFragmentArgs(HashMap argumentsMap) {
    // Builder.build passes its own map here, and putAll copies the entries, so later setter calls
    // on the Builder do not change Args that were already built.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static AccessPinCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AccessPinCodeFragmentArgs __result = new AccessPinCodeFragmentArgs();
    // Setting the class loader lets the Bundle unpack the PinCodeType value with this app's
    // classes when bundle.get runs below.
    bundle.setClassLoader(AccessPinCodeFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("lock_extras_key")) {
      String lockExtrasKey;
      lockExtrasKey = bundle.getString("lock_extras_key");
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("lock_extras_key", lockExtrasKey);
    } else {
      throw new IllegalArgumentException("Required argument \"lock_extras_key\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("user_extras_key")) {
      String userExtrasKey;
      userExtrasKey = bundle.getString("user_extras_key");
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("user_extras_key", userExtrasKey);
    } else {
      throw new IllegalArgumentException("Required argument \"user_extras_key\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("pinCodeType")) {
      PinCodeType pinCodeType;
      // This test depends only on the PinCodeType class and not on the value, so it gives the same
      // result on every call; a Java enum passes because every enum is Serializable.
      if (Parcelable.class.isAssignableFrom(PinCodeType.class) || Serializable.class.isAssignableFrom(PinCodeType.class)) {
        pinCodeType = (PinCodeType) bundle.get("pinCodeType");
      } else {
        throw new UnsupportedOperationException(PinCodeType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but mapped to null is rejected the same way as a key that is
      // missing.
      if (pinCodeType == null) {
        throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pinCodeType", pinCodeType);
    } else {
      throw new IllegalArgumentException("Required argument \"pinCodeType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLockExtrasKey() {
    return (String) arguments.get("lock_extras_key");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUserExtrasKey() {
    return (String) arguments.get("user_extras_key");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public PinCodeType getPinCodeType() {
    return (PinCodeType) arguments.get("pinCodeType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Each public way to create these Args stores all three keys, so in practice every key is
    // written; the checks only skip keys that are absent.
    if (arguments.containsKey("lock_extras_key")) {
      String lockExtrasKey = (String) arguments.get("lock_extras_key");
      __result.putString("lock_extras_key", lockExtrasKey);
    }
    if (arguments.containsKey("user_extras_key")) {
      String userExtrasKey = (String) arguments.get("user_extras_key");
      __result.putString("user_extras_key", userExtrasKey);
    }
    if (arguments.containsKey("pinCodeType")) {
      PinCodeType pinCodeType = (PinCodeType) arguments.get("pinCodeType");
      // A null value takes the Parcelable branch because casting null always succeeds. A non-null
      // value whose class is Serializable but not Parcelable, such as an enum, is written with
      // putSerializable.
      if (Parcelable.class.isAssignableFrom(PinCodeType.class) || pinCodeType == null) {
        __result.putParcelable("pinCodeType", (Parcelable) Parcelable.class.cast(pinCodeType));
      } else if (Serializable.class.isAssignableFrom(PinCodeType.class)) {
        __result.putSerializable("pinCodeType", (Serializable) Serializable.class.cast(pinCodeType));
      } else {
        throw new UnsupportedOperationException(PinCodeType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AccessPinCodeFragmentArgs that = (AccessPinCodeFragmentArgs) object;
    // Two Args are equal only if every key is present in both or absent in both, and the stored
    // values match; a null value on both sides counts as a match.
    if (arguments.containsKey("lock_extras_key") != that.arguments.containsKey("lock_extras_key")) {
      return false;
    }
    if (getLockExtrasKey() != null ? !getLockExtrasKey().equals(that.getLockExtrasKey()) : that.getLockExtrasKey() != null) {
      return false;
    }
    if (arguments.containsKey("user_extras_key") != that.arguments.containsKey("user_extras_key")) {
      return false;
    }
    if (getUserExtrasKey() != null ? !getUserExtrasKey().equals(that.getUserExtrasKey()) : that.getUserExtrasKey() != null) {
      return false;
    }
    if (arguments.containsKey("pinCodeType") != that.arguments.containsKey("pinCodeType")) {
      return false;
    }
    if (getPinCodeType() != null ? !getPinCodeType().equals(that.getPinCodeType()) : that.getPinCodeType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier fold. With all three values null the result is
    // ((1*31+0)*31+0)*31+0 = 29791.
    int result = 1;
    result = 31 * result + (getLockExtrasKey() != null ? getLockExtrasKey().hashCode() : 0);
    result = 31 * result + (getUserExtrasKey() != null ? getUserExtrasKey().hashCode() : 0);
    result = 31 * result + (getPinCodeType() != null ? getPinCodeType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AccessPinCodeFragmentArgs{"
        + "lockExtrasKey=" + getLockExtrasKey()
        + ", userExtrasKey=" + getUserExtrasKey()
        + ", pinCodeType=" + getPinCodeType()
        + "}";
  }

  /**
   * Lets callers build or change the argument set in a fluent style; build copies the map, so one
   * Builder can produce several independent Args.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull AccessPinCodeFragmentArgs original) {
      // Copies the original's entries, so setters on this Builder never change the original Args.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String lockExtrasKey, @NonNull String userExtrasKey,
        @NonNull PinCodeType pinCodeType) {
      // Each check runs before its put, so a null argument throws before the next argument is
      // stored.
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("lock_extras_key", lockExtrasKey);
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user_extras_key", userExtrasKey);
      if (pinCodeType == null) {
        throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pinCodeType", pinCodeType);
    }

    @NonNull
    public AccessPinCodeFragmentArgs build() {
      AccessPinCodeFragmentArgs result = new AccessPinCodeFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLockExtrasKey(@NonNull String lockExtrasKey) {
      // Each setter rejects null just as the constructor does, and it returns this so calls can be
      // chained.
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("lock_extras_key", lockExtrasKey);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUserExtrasKey(@NonNull String userExtrasKey) {
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user_extras_key", userExtrasKey);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setPinCodeType(@NonNull PinCodeType pinCodeType) {
      if (pinCodeType == null) {
        throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pinCodeType", pinCodeType);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLockExtrasKey() {
      return (String) arguments.get("lock_extras_key");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUserExtrasKey() {
      return (String) arguments.get("user_extras_key");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PinCodeType getPinCodeType() {
      return (PinCodeType) arguments.get("pinCodeType");
    }
  }
}
