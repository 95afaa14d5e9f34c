/*
 * Builds the navigation request that moves from the device picker to the generation-type choice,
 * carrying an int array of onboarding types and an array of picker devices. The factory method and
 * constructor put both values into a map keyed by argument name. Setters replace entries, and
 * getArguments copies the map into a Bundle when navigation happens. equals, hashCode and toString
 * read the same entries through the getters.
 */
package com.bradalia.luna.ui.setupv2.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.devicePicker.DevicePickerDevice;

import java.util.Arrays;
import java.util.HashMap;

public class ChooseDevicePickerFragmentDirections {
  @NonNull
  public static ActionNewDeviceToChooseGenerationType actionNewDeviceToChooseGenerationType(
      @Nullable int[] onBoardingTypes, @Nullable DevicePickerDevice[] devicePickerDevice) {
    return new ActionNewDeviceToChooseGenerationType(onBoardingTypes, devicePickerDevice);
  }

  public static class ActionNewDeviceToChooseGenerationType implements NavDirections {
    /**
     * Untyped map from argument name to value; the constructor always puts both keys, even when a
     * value is null, and the getters cast whatever is stored.
     */
    public final HashMap arguments = new HashMap();

    public ActionNewDeviceToChooseGenerationType(@Nullable int[] onBoardingTypes,
        @Nullable DevicePickerDevice[] devicePickerDevice) {
      arguments.put("onBoardingTypes", onBoardingTypes);
      arguments.put("device_picker_device", devicePickerDevice);
    }

    @NonNull
    public ActionNewDeviceToChooseGenerationType setOnBoardingTypes(
        @Nullable int[] onBoardingTypes) {
      arguments.put("onBoardingTypes", onBoardingTypes);
      return this;
    }

    @NonNull
    public ActionNewDeviceToChooseGenerationType setDevicePickerDevice(
        @Nullable DevicePickerDevice[] devicePickerDevice) {
      arguments.put("device_picker_device", devicePickerDevice);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Both keys are always present after construction, so each is written to the Bundle even
      // when its value is null; the devices go in as a parcelable array.
      if (arguments.containsKey("onBoardingTypes")) {
        int[] onBoardingTypes = (int[]) arguments.get("onBoardingTypes");
        __result.putIntArray("onBoardingTypes", onBoardingTypes);
      }
      if (arguments.containsKey("device_picker_device")) {
        DevicePickerDevice[] devicePickerDevice = (DevicePickerDevice[]) arguments.get("device_picker_device");
        __result.putParcelableArray("device_picker_device", devicePickerDevice);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Identifies this action in the navigation graph; it also takes part in equals and hashCode.
      return R.id.action__newDevice_to_chooseGenerationType;
    }

    @Nullable
    public int[] getOnBoardingTypes() {
      return (int[]) arguments.get("onBoardingTypes");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public DevicePickerDevice[] getDevicePickerDevice() {
      return (DevicePickerDevice[]) arguments.get("device_picker_device");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNewDeviceToChooseGenerationType that = (ActionNewDeviceToChooseGenerationType) object;
      // An entry present on only one side makes the directions unequal, even though both getters
      // would read null.
      if (arguments.containsKey("onBoardingTypes") != that.arguments.containsKey("onBoardingTypes")) {
        return false;
      }
      if (getOnBoardingTypes() != null ? !getOnBoardingTypes().equals(that.getOnBoardingTypes()) : that.getOnBoardingTypes() != null) {
        return false;
      }
      if (arguments.containsKey("device_picker_device") != that.arguments.containsKey("device_picker_device")) {
        return false;
      }
      if (getDevicePickerDevice() != null ? !getDevicePickerDevice().equals(that.getDevicePickerDevice()) : that.getDevicePickerDevice() != null) {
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
      // Arrays.hashCode hashes element contents and gives 0 for null; with both arrays null the
      // result is 31 * (31 * (31 * 1 + 0) + 0) + actionId, which is 29791 + actionId.
      result = 31 * result + Arrays.hashCode(getOnBoardingTypes());
      result = 31 * result + Arrays.hashCode(getDevicePickerDevice());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The arrays are concatenated as references, so the text shows each array's type and
      // identity hash rather than its elements.
      return "ActionNewDeviceToChooseGenerationType(actionId=" + getActionId() + "){"
          + "onBoardingTypes=" + getOnBoardingTypes()
          + ", devicePickerDevice=" + getDevicePickerDevice()
          + "}";
    }
  }
}
