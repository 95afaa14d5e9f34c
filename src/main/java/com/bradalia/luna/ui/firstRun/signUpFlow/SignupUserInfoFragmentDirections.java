/*
 * Navigation directions from the user-info step to the photo step, carrying an optional profileUri
 * string. The action keeps its argument in a map, copies it into a Bundle when navigation asks for
 * its arguments, and bases equality and hashing on the URI and action id, so two actions with the
 * same URI compare equal.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class SignupUserInfoFragmentDirections {

  @NonNull
  public static ActionUserinfoToPhoto actionUserinfoToPhoto(@Nullable String profileUri) {
    return new ActionUserinfoToPhoto(profileUri);
  }

  public static class ActionUserinfoToPhoto implements NavDirections {
    /**
     * The key is always present after construction, even with a null value, so getArguments puts
     * the key into the Bundle with a null string.
     */
    public final HashMap arguments = new HashMap();

    public ActionUserinfoToPhoto(@Nullable String profileUri) {
      this.arguments.put("profileUri", profileUri);
    }

    @NonNull
    public ActionUserinfoToPhoto setProfileUri(@Nullable String profileUri) {
      this.arguments.put("profileUri", profileUri);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArgs = new Bundle();
      if (arguments.containsKey("profileUri")) {
        String profileUri = (String) arguments.get("profileUri");
        __outArgs.putString("profileUri", profileUri);
      }
      return __outArgs;
    }

    @Override
    public int getActionId() {
      return R.id.action__userinfo_to_photo;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getProfileUri() {
      return (String) arguments.get("profileUri");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionUserinfoToPhoto that = (ActionUserinfoToPhoto) object;
      // Key presence is compared as well as the value, which separates a missing key from a key
      // mapped to null.
      if (arguments.containsKey("profileUri") != that.arguments.containsKey("profileUri")) {
        return false;
      }
      if (getProfileUri() != null ? !getProfileUri().equals(that.getProfileUri()) : that.getProfileUri() != null) {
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
      // Uses the same fields as equals; for a null URI the result is 31 * 31 + actionId, that is,
      // 961 + actionId.
      result = 31 * result + (getProfileUri() != null ? getProfileUri().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionUserinfoToPhoto(actionId=" + getActionId() + "){"
          + "profileUri=" + getProfileUri()
          + "}";
    }
  }
}
