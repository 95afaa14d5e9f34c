/*
 * Carries one CredentialType across navigation, kept in a raw HashMap under a single string key.
 * fromBundle reads it out of a Bundle and toBundle writes it back. equals, hashCode and toString
 * all read the value through the getter, so they agree with one another. The Builder keeps its own
 * map, and build hands that map to the public constructor, which copies it.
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
 * Arguments for the contact chooser screen. The one required entry is a non-null CredentialType
 * stored under "com.bradalia.credential_extras_type_key". fromBundle and the Builder enforce this.
 * The public HashMap constructor copies its map without checking it.
 */
public class SelectCredentialContactFragmentArgs implements NavArgs {
  /**
   * Public and final but still mutable; every getter reads it live, so changes made after
   * construction show up in later calls.
   */
  @SuppressWarnings("unchecked")
  public final HashMap data = new HashMap();

  @SuppressWarnings("unchecked")
  private SelectCredentialContactFragmentArgs() {
  }

  public SelectCredentialContactFragmentArgs(HashMap argumentsMap) {
      data.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SelectCredentialContactFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SelectCredentialContactFragmentArgs __result = new SelectCredentialContactFragmentArgs();
    // Set before the get below so the Bundle can unparcel CredentialType, an app class, with a
    // loader that knows it.
    bundle.setClassLoader(SelectCredentialContactFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("com.bradalia.credential_extras_type_key")) {
      // Checks the declared type at run time: the value is read only if CredentialType can be
      // stored in a Bundle as Parcelable or Serializable, and any enum passes as Serializable.
      if (Parcelable.class.isAssignableFrom(CredentialType.class) || Serializable.class.isAssignableFrom(CredentialType.class)) {
        CredentialType comAugustCredentialExtrasTypeKey = (CredentialType) bundle.get("com.bradalia.credential_extras_type_key");
        if (comAugustCredentialExtrasTypeKey == null) {
          throw new IllegalArgumentException("Argument \"com.bradalia.credential_extras_type_key\" is marked as non-null but was passed a null value.");
        }
        __result.data.put("com.bradalia.credential_extras_type_key", comAugustCredentialExtrasTypeKey);
      } else {
        throw new UnsupportedOperationException(CredentialType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // There is no default, so a Bundle without the key fails here rather than producing an empty
      // instance.
      throw new IllegalArgumentException("Required argument \"com.bradalia.credential_extras_type_key\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public CredentialType getComAugustCredentialExtrasTypeKey() {
    // Returns null if data lacks the key, which only the HashMap constructor, a Builder copied
    // from such an instance, or direct edits to data can cause.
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
    SelectCredentialContactFragmentArgs that = (SelectCredentialContactFragmentArgs) object;
    // Presence is compared first; after that the value check treats two nulls as equal and
    // otherwise defers to CredentialType.equals.
    if (data.containsKey("com.bradalia.credential_extras_type_key") != that.data.containsKey("com.bradalia.credential_extras_type_key")) {
      return false;
    }
    if (getComAugustCredentialExtrasTypeKey() != null ? !getComAugustCredentialExtrasTypeKey().equals(that.getComAugustCredentialExtrasTypeKey()) : that.getComAugustCredentialExtrasTypeKey() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts from 1, so the result is 31 plus the type's hash, or 31 when the key is absent; a
    // type hashing to 5 gives 36.
    result = 31 * result + (getComAugustCredentialExtrasTypeKey() != null ? getComAugustCredentialExtrasTypeKey().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Without the key the Bundle comes back empty, and passing that Bundle to fromBundle would
    // throw.
    if (data.containsKey("com.bradalia.credential_extras_type_key")) {
      CredentialType comAugustCredentialExtrasTypeKey = (CredentialType) data.get("com.bradalia.credential_extras_type_key");
      // Parcelable is preferred; a null value also lands here and is stored as a null Parcelable
      // whatever CredentialType implements.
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
    return "SelectCredentialContactFragmentArgs{"
        + "comAugustCredentialExtrasTypeKey=" + getComAugustCredentialExtrasTypeKey()
        + "}";
  }

  /**
   * Starts either from a CredentialType or from a copy of an existing instance's map; the setter
   * then replaces the entry.
   */
  public static class Builder {
    @SuppressWarnings("unchecked")
    public final HashMap data = new HashMap();

    public Builder(SelectCredentialContactFragmentArgs original) {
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
    public SelectCredentialContactFragmentArgs build() {
      // Because the constructor copies data, later setter calls on this Builder leave the returned
      // instance unchanged.
      SelectCredentialContactFragmentArgs result = new SelectCredentialContactFragmentArgs(data);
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
