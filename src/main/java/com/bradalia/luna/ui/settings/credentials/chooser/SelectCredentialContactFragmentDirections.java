/*
 * Builds one navigation action that carries a CredentialType. The static factory delegates to the
 * action's constructor, which rejects null. getArguments turns the held map into the Bundle the
 * NavController passes on, and getActionId supplies the action to follow. equals and hashCode
 * cover both the argument and the action id.
 */
package com.bradalia.luna.ui.settings.credentials.chooser;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.credential.CredentialType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation from the contact chooser onward. The credential type is stored under
 * "com.bradalia.credential_extras_type_key", the same key that
 * SelectLockForCredentialFragmentArgs.fromBundle requires.
 */
public class SelectCredentialContactFragmentDirections {
  @NonNull
  public static ActionSelectCredentialContactToSelectCredentialLock actionSelectCredentialContactToSelectCredentialLock(
      @NonNull CredentialType comAugustCredentialExtrasTypeKey) {
    // Each call returns a new action object, so setting a value on one never affects another.
    return new ActionSelectCredentialContactToSelectCredentialLock(comAugustCredentialExtrasTypeKey);
  }

  public static class ActionSelectCredentialContactToSelectCredentialLock implements NavDirections {
    @SuppressWarnings("unchecked")
    public final HashMap data = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionSelectCredentialContactToSelectCredentialLock(
        @NonNull CredentialType comAugustCredentialExtrasTypeKey) {
      // Null is refused at once, so a newly constructed action starts with the key present and
      // non-null.
      if (comAugustCredentialExtrasTypeKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.credential_extras_type_key\" is marked as non-null but was passed a null value.");
      }
      this.data.put("com.bradalia.credential_extras_type_key", comAugustCredentialExtrasTypeKey);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionSelectCredentialContactToSelectCredentialLock setComAugustCredentialExtrasTypeKey(
        @NonNull CredentialType comAugustCredentialExtrasTypeKey) {
      if (comAugustCredentialExtrasTypeKey == null) {
        throw new IllegalArgumentException("Argument \"com.bradalia.credential_extras_type_key\" is marked as non-null but was passed a null value.");
      }
      // Replaces the earlier value and returns this, so the type can be changed in a chain before
      // navigating.
      this.data.put("com.bradalia.credential_extras_type_key", comAugustCredentialExtrasTypeKey);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only a present key is written; the constructor always puts it in, so unless data is edited
      // directly the Bundle holds exactly one entry.
      if (data.containsKey("com.bradalia.credential_extras_type_key")) {
        CredentialType comAugustCredentialExtrasTypeKey = (CredentialType) data.get("com.bradalia.credential_extras_type_key");
        // Parcelable wins when CredentialType implements it; otherwise Serializable is used, which
        // covers an enum that does not implement Parcelable; a null value also goes through
        // putParcelable.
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
    public int getActionId() {
      // Fixed action id; it takes part in equals, hashCode and toString alongside the argument.
      return R.id.action_select_credential_contact_to_select_credential_lock;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    public CredentialType getComAugustCredentialExtrasTypeKey() {
      return (CredentialType) data.get("com.bradalia.credential_extras_type_key");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSelectCredentialContactToSelectCredentialLock that = (ActionSelectCredentialContactToSelectCredentialLock) object;
      if (data.containsKey("com.bradalia.credential_extras_type_key") != that.data.containsKey("com.bradalia.credential_extras_type_key")) {
        return false;
      }
      if (getComAugustCredentialExtrasTypeKey() != null ? !getComAugustCredentialExtrasTypeKey().equals(that.getComAugustCredentialExtrasTypeKey()) : that.getComAugustCredentialExtrasTypeKey() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Mixes the argument first, then the id: with a type hash of 5 the first step gives 36, and
      // the result is 31*36 = 1116 plus the id.
      result = 31 * result + (getComAugustCredentialExtrasTypeKey() != null ? getComAugustCredentialExtrasTypeKey().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Puts the numeric action id before the argument, so a log line shows which action carried
      // which type.
      return "ActionSelectCredentialContactToSelectCredentialLock(actionId=" + getActionId() + "){"
          + "comAugustCredentialExtrasTypeKey=" + getComAugustCredentialExtrasTypeKey()
          + "}";
    }
  }
}
