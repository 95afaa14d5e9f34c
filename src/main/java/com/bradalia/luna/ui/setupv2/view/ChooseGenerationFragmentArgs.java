/*
 * Holds the arguments the generation-choice screen receives: an int array of onboarding types and
 * an array of picker devices, stored in a map keyed by argument name. fromBundle rebuilds the args
 * from a navigation Bundle and rejects a Bundle that lacks either key, and toBundle writes them
 * back. Builder collects values from scratch or copies them from existing args. Its build hands
 * the map to the public constructor, which copies it.
 */
package com.bradalia.luna.ui.setupv2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.devicePicker.DevicePickerDevice;

import java.util.Arrays;
import java.util.HashMap;

public class ChooseGenerationFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private ChooseGenerationFragmentArgs() {
  }

  @SuppressWarnings({"unchecked", "deprecation"})
  public ChooseGenerationFragmentArgs(HashMap argumentsMap) {
    // Copies the entries but not the arrays inside them, so later changes to the caller's map do
    // not reach these args, while the arrays themselves stay shared.
    arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ChooseGenerationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ChooseGenerationFragmentArgs __result = new ChooseGenerationFragmentArgs();
    // Sets the class loader so the Bundle can load the DevicePickerDevice class when it unparcels
    // the array below.
    bundle.setClassLoader(ChooseGenerationFragmentArgs.class.getClassLoader());
    // The key must exist, but a null value under it is accepted and stored as null.
    if (bundle.containsKey("onBoardingTypes")) {
      int[] onBoardingTypes;
      onBoardingTypes = bundle.getIntArray("onBoardingTypes");
      __result.arguments.put("onBoardingTypes", onBoardingTypes);
    } else {
      throw new IllegalArgumentException("Required argument \"onBoardingTypes\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("device_picker_device")) {
      DevicePickerDevice[] devicePickerDevice;
      // getParcelableArray returns Parcelable[], which cannot be cast to DevicePickerDevice[], so
      // the elements are copied into a new typed array; arraycopy throws ArrayStoreException if an
      // element is some other Parcelable.
      Parcelable[] __array = bundle.getParcelableArray("device_picker_device");
      if (__array != null) {
        devicePickerDevice = new DevicePickerDevice[__array.length];
        System.arraycopy(__array, 0, devicePickerDevice, 0, __array.length);
      } else {
      devicePickerDevice = null;
      }
      __result.arguments.put("device_picker_device", devicePickerDevice);
    } else {
      throw new IllegalArgumentException("Required argument \"device_picker_device\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public int[] getOnBoardingTypes() {
    return (int[]) arguments.get("onBoardingTypes");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public DevicePickerDevice[] getDevicePickerDevice() {
    return (DevicePickerDevice[]) arguments.get("device_picker_device");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Keys missing from the map are skipped; args from fromBundle or the Builder always carry both
    // keys, but the HashMap constructor can supply fewer.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ChooseGenerationFragmentArgs that = (ChooseGenerationFragmentArgs) object;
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Same scheme as the directions class but without an action id: two null arrays give 31 * (31
    // * 1 + 0) + 0 = 961.
    result = 31 * result + Arrays.hashCode(getOnBoardingTypes());
    result = 31 * result + Arrays.hashCode(getDevicePickerDevice());
    return result;
  }

  @Override
  public String toString() {
    return "ChooseGenerationFragmentArgs{"
        + "onBoardingTypes=" + getOnBoardingTypes()
        + ", devicePickerDevice=" + getDevicePickerDevice()
        + "}";
  }

  public static class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings({"unchecked", "deprecation"})
    public Builder(ChooseGenerationFragmentArgs original) {
      // Copies the map so that setters on this Builder leave the original args unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@Nullable int[] onBoardingTypes, @Nullable DevicePickerDevice[] devicePickerDevice) {
      this.arguments.put("onBoardingTypes", onBoardingTypes);
      this.arguments.put("device_picker_device", devicePickerDevice);
    }

    @NonNull
    public ChooseGenerationFragmentArgs build() {
      // The constructor copies the map again, so later setter calls on this Builder do not alter
      // args that were already built.
      ChooseGenerationFragmentArgs result = new ChooseGenerationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setOnBoardingTypes(@Nullable int[] onBoardingTypes) {
      this.arguments.put("onBoardingTypes", onBoardingTypes);
      return this;
    }

    @NonNull
    public Builder setDevicePickerDevice(@Nullable DevicePickerDevice[] devicePickerDevice) {
      this.arguments.put("device_picker_device", devicePickerDevice);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public int[] getOnBoardingTypes() {
      return (int[]) arguments.get("onBoardingTypes");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public DevicePickerDevice[] getDevicePickerDevice() {
      return (DevicePickerDevice[]) arguments.get("device_picker_device");
    }
  }
}
