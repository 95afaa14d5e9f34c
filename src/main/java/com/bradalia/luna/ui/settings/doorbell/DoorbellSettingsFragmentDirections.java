/*
 * Builds the navigation actions that leave the main doorbell settings destination. Two of them
 * carry no arguments; the one to the device-info destination carries an int marsInfoType. That
 * argument is kept in a map and copied into a Bundle when the navigation component asks for
 * arguments. Equality and hash combine the value with the action id.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class DoorbellSettingsFragmentDirections {
  @NonNull
  public static NavDirections actionDoorbellSettingsMainToDoorbellSettingsAdvanced() {
    return new ActionOnlyNavDirections(R.id.action_doorbell_settings_main_to_doorbell_settings_advanced);
  }

  @NonNull
  public static ActionMainToDeviceInfo actionMainToDeviceInfo(int marsInfoType) {
    return new ActionMainToDeviceInfo(marsInfoType);
  }

  @NonNull
  public static NavDirections actionMainToSpeedTest() {
    return new ActionOnlyNavDirections(R.id.action__main_to_speedTest);
  }

  /**
   * Direction to the device-info destination; the activity reads its marsInfoType there to pick
   * the toolbar title.
   */
  public static class ActionMainToDeviceInfo implements NavDirections {
    /**
     * Map keyed by argument name; the constructor always stores marsInfoType, so every instance
     * holds that key.
     */
    public final HashMap arguments = new HashMap();

    public ActionMainToDeviceInfo(int marsInfoType) {
      arguments.put("marsInfoType", marsInfoType);
    }

    @NonNull
    public ActionMainToDeviceInfo setMarsInfoType(int marsInfoType) {
      // Returns this so the setter can be chained before navigating.
      arguments.put("marsInfoType", marsInfoType);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key check leaves the bundle empty when no value is held.
      if (arguments.containsKey("marsInfoType")) {
        int marsInfoType = (Integer) arguments.get("marsInfoType");
        __result.putInt("marsInfoType", marsInfoType);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action__main_to_deviceInfo;
    }

    @SuppressWarnings("unchecked")
    public int getMarsInfoType() {
      return (int) arguments.get("marsInfoType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainToDeviceInfo that = (ActionMainToDeviceInfo) object;
      // Two actions are equal when both hold marsInfoType with the same value and share an action
      // id; for example, two instances built with 2 are equal, while 1 and 2 are not.
      if (arguments.containsKey("marsInfoType") != that.arguments.containsKey("marsInfoType")) {
        return false;
      }
      if (getMarsInfoType() != that.getMarsInfoType()) {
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
      // Example: marsInfoType 2 gives 31*1+2 = 33, and the result is then 31*33 plus the action
      // id.
      result = 31 * result + getMarsInfoType();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainToDeviceInfo(actionId=" + getActionId() + "){"
          + "marsInfoType=" + getMarsInfoType()
          + "}";
    }
  }
}
