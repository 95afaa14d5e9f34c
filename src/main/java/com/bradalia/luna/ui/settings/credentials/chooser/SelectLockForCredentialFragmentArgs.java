/*
 * Holds one CredentialType for a navigation destination in a raw HashMap under one string key.
 * fromBundle validates a Bundle and fills a fresh instance, and toBundle reverses this. equals,
 * hashCode and toString read the value only through the getter, which keeps the three consistent.
 * Builder works on its own map, and build gives it to the public constructor to copy, so built
 * instances share no state with the Builder.
 */
package com.bradalia.luna.ui.settings.credentials.chooser;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.credential.CredentialType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments for the lock chooser screen. The one required entry is a non-null CredentialType
 * stored under "com.bradalia.credential_extras_type_key". fromBundle and the Builder check this. The
 * public HashMap constructor copies whatever map it receives.
 */
public class SelectLockForCredentialFragmentArgs implements NavArgs {
  /**
   * Mutable despite final; getters read it each time, so entries changed later are visible at
   * once.
   */
  @SuppressWarnings("unchecked")
  public final HashMap data = new HashMap();

  @SuppressWarnings("unchecked")
  private SelectLockForCredentialFragmentArgs() {
  }

  public SelectLockForCredentialFragmentArgs(HashMap argumentsMap) {
      data.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SelectLockForCredentialFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SelectLockForCredentialFragmentArgs __result = new SelectLockForCredentialFragmentArgs();
    // Done before the value is read so the Bundle can unparcel the app's own CredentialType class.
    bundle.setClassLoader(SelectLockForCredentialFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("com.bradalia.credential_extras_type_key")) {
      // Run-time test of the declared class: a Parcelable or Serializable CredentialType is read
      // (any enum counts as Serializable); otherwise UnsupportedOperationException is thrown.
      if (Parcelable.class.isAssignableFrom(CredentialType.class) || Serializable.class.isAssignableFrom(CredentialType.class)) {
        CredentialType comAugustCredentialExtrasTypeKey = (CredentialType) bundle.get("com.bradalia.credential_extras_type_key");
        // A key mapped to null is rejected just like an absent one, only with a different message.
        if (comAugustCredentialExtrasTypeKey == null) {
          throw new IllegalArgumentException("Argument \"com.bradalia.credential_extras_type_key\" is marked as non-null but was passed a null value.");
        }
        __result.data.put("com.bradalia.credential_extras_type_key", comAugustCredentialExtrasTypeKey);
      } else {
        throw new UnsupportedOperationException(CredentialType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // An absent key with no default fails here rather than returning an instance whose data is
      // empty.
      throw new IllegalArgumentException("Required argument \"com.bradalia.credential_extras_type_key\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public CredentialType getComAugustCredentialExtrasTypeKey() {
    // Gives null when data has no entry under the key, which only the HashMap constructor, a
    // copying Builder, or direct edits to data can cause.
    return (CredentialType) data.get("com.bradalia.credential_extras_type_key");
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
    SelectLockForCredentialFragmentArgs that = (SelectLockForCredentialFragmentArgs) object;
    // A missing key on one side and a present key on the other never compare equal.
    if (data.containsKey("com.bradalia.credential_extras_type_key") != that.data.containsKey("com.bradalia.credential_extras_type_key")) {
      return false;
    }
    // Two nulls count as equal; otherwise CredentialType.equals decides.
    if (getComAugustCredentialExtrasTypeKey() != null ? !getComAugustCredentialExtrasTypeKey().equals(that.getComAugustCredentialExtrasTypeKey()) : that.getComAugustCredentialExtrasTypeKey() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 plus the type's hash, or 31 alone when the key is absent; a hash of 7 gives
    // 38.
    result = 31 * result + (getComAugustCredentialExtrasTypeKey() != null ? getComAugustCredentialExtrasTypeKey().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // An instance lacking the key yields an empty Bundle, which fromBundle would then reject.
    if (data.containsKey("com.bradalia.credential_extras_type_key")) {
      CredentialType comAugustCredentialExtrasTypeKey = (CredentialType) data.get("com.bradalia.credential_extras_type_key");
      // The Parcelable path is taken first and also for a null value; Serializable is the
      // fallback, used by an enum that does not implement Parcelable.
      if (Parcelable.class.isAssignableFrom(CredentialType.class) || comAugustCredentialExtrasTypeKey == null) {
        __result.putParcelable("com.bradalia.credential_extras_type_key", (Parcelable) Parcelable.class.cast(comAugustCredentialExtrasTypeKey));
      } else if (Serializable.class.isAssignableFrom(CredentialType.class)) {
        __result.putSerializable("com.bradalia.credential_extras_type_key", (Serializable) Serializable.class.cast(comAugustCredentialExtrasTypeKey));
      } else {
        throw new UnsupportedOperationException(CredentialType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public String toString() {
    return "SelectLockForCredentialFragmentArgs{"
        + "comAugustCredentialExtrasTypeKey=" + getComAugustCredentialExtrasTypeKey()
        + "}";
  }

  public static class Builder {
    @SuppressWarnings("unchecked")
    public final HashMap data = new HashMap();

    public Builder(SelectLockForCredentialFragmentArgs original) {
      // Copies the mappings as they are, with no null or presence check.
      this.data.putAll(original.data);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull CredentialType comAugustCredentialExtrasTypeKey) {
      if (comAugustCredentialExtrasTypeKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.credential_extras_type_key\" is marked as non-null but was passed a null value.");
      }
      this.data.put("com.bradalia.credential_extras_type_key", comAugustCredentialExtrasTypeKey);
    }

    @NonNull
    public SelectLockForCredentialFragmentArgs build() {
      // The constructor copies data, so this Builder can keep changing without altering what it
      // returned.
      SelectLockForCredentialFragmentArgs result = new SelectLockForCredentialFragmentArgs(data);
      return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setComAugustCredentialExtrasTypeKey(@NonNull CredentialType comAugustCredentialExtrasTypeKey) {
      if (comAugustCredentialExtrasTypeKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.credential_extras_type_key\" is marked as non-null but was passed a null value.");
      }
      this.data.put("com.bradalia.credential_extras_type_key", comAugustCredentialExtrasTypeKey);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public CredentialType getComAugustCredentialExtrasTypeKey() {
      return (CredentialType) data.get("com.bradalia.credential_extras_type_key");
    }
  }
}
