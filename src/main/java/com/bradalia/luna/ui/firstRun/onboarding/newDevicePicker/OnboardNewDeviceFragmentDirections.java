/*
 * Builds the navigation action from the new-device picker to the generation-type chooser, carrying
 * two nullable arrays: onboarding type codes and picker devices. The constructor stores both
 * arguments by name in a raw HashMap, and chained setters can replace them. When navigation calls
 * getArguments, each entry is written to a Bundle, the codes as an int array and the devices as a
 * Parcelable array, and getActionId gives the action to follow.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.devicePicker.DevicePickerDevice;

import java.util.Arrays;
import java.util.HashMap;

public class OnboardNewDeviceFragmentDirections {
  @NonNull
  public static ActionNewDeviceToChooseGenerationType actionNewDeviceToChooseGenerationType(
      @Nullable int[] onboardingTypes, @Nullable DevicePickerDevice[] device_picker_device) {
    return new ActionNewDeviceToChooseGenerationType(onboardingTypes, device_picker_device);
  }

  public static class ActionNewDeviceToChooseGenerationType implements NavDirections {
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    public final HashMap arguments = new HashMap();

    public ActionNewDeviceToChooseGenerationType(@Nullable int[] onboardingTypes,
        @Nullable DevicePickerDevice[] device_picker_device) {
      // Both keys are put even when the value is null, so containsKey is true for every instance
      // built here, and a null array becomes a null entry in the Bundle.
      this.arguments.put("onboardingTypes", onboardingTypes);
      this.arguments.put("device_picker_device", device_picker_device);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionNewDeviceToChooseGenerationType setOnboardingTypes(
        @Nullable int[] onboardingTypes) {
      this.arguments.put("onboardingTypes", onboardingTypes);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionNewDeviceToChooseGenerationType setDevicePickerDevice(
        @Nullable DevicePickerDevice[] device_picker_device) {
      this.arguments.put("device_picker_device", device_picker_device);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("onboardingTypes")) {
        int[] onboardingTypes = (int[]) arguments.get("onboardingTypes");
        __result.putIntArray("onboardingTypes", onboardingTypes);
      }
      if (arguments.containsKey("device_picker_device")) {
        DevicePickerDevice[] device_picker_device = (DevicePickerDevice[]) arguments.get("device_picker_device");
        // This compiles only because DevicePickerDevice is Parcelable, which lets its array go in
        // as a Parcelable array.
        __result.putParcelableArray("device_picker_device", device_picker_device);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action__newDevice_to_chooseGenerationType;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public int[] getOnboardingTypes() {
      return (int[]) arguments.get("onboardingTypes");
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
      if (arguments.containsKey("onboardingTypes") != that.arguments.containsKey("onboardingTypes")) {
        return false;
      }
      // Arrays are compared with Object.equals, which for arrays means identity, so two actions
      // holding equal but distinct arrays are unequal, while hashCode hashes their contents.
      if (getOnboardingTypes() != null ? !getOnboardingTypes().equals(that.getOnboardingTypes()) : that.getOnboardingTypes() != null) {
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
      // Arrays.hashCode returns 0 for a null array, so null arguments hash without throwing.
      result = 31 * result + Arrays.hashCode(getOnboardingTypes());
      result = 31 * result + Arrays.hashCode(getDevicePickerDevice());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The arrays are concatenated directly, so their default type-and-hash text is printed
      // rather than their contents.
      return "ActionNewDeviceToChooseGenerationType(actionId=" + getActionId() + "){"
          + "onboardingTypes=" + getOnboardingTypes()
          + ", devicePickerDevice=" + getDevicePickerDevice()
          + "}";
    }
  }
}
