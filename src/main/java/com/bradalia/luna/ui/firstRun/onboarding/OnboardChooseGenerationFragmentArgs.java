/*
 * Carries the two required navigation arguments of the choose-generation screen, onboardingTypes
 * and device_picker_device, in a string-keyed map. fromBundle reads them from a Bundle and rejects
 * a Bundle missing either key, while toBundle writes back only the keys present in the map. The
 * getters cast map values back to their array types. Builder starts from an existing instance or
 * from both values, and build copies its map into a new instance.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.devicePicker.DevicePickerDevice;

import java.util.Arrays;
import java.util.HashMap;

public class OnboardChooseGenerationFragmentArgs implements NavArgs {
  @SuppressWarnings("SpellCheckingInspection")
  public final HashMap<String, Object> values=new HashMap<>();
  /**
   * Used only by fromBundle, which fills the map itself.
   */
  private OnboardChooseGenerationFragmentArgs() {
  }
  public OnboardChooseGenerationFragmentArgs(HashMap<String, Object> argumentsMap) {
    // Copies the map entries, so later changes to the caller's map do not reach this instance. The
    // arrays themselves are shared, not cloned.
    this.values.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OnboardChooseGenerationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OnboardChooseGenerationFragmentArgs __result=new OnboardChooseGenerationFragmentArgs();
    // Sets the class loader so the Bundle can rebuild DevicePickerDevice objects when it unparcels
    // the array.
    bundle.setClassLoader(OnboardChooseGenerationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("onboardingTypes")) {
      int[] onboardingTypes;
      // A present key holding null is accepted and stored as null; only a missing key raises an
      // error.
      onboardingTypes = bundle.getIntArray("onboardingTypes");
      __result.values.put("onboardingTypes", onboardingTypes);
    } else {
      throw new IllegalArgumentException("Required argument \"onboardingTypes\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("device_picker_device")) {
      DevicePickerDevice[] devicePickerDevice;
      // getParcelableArray returns a Parcelable[], which cannot be cast to DevicePickerDevice[].
      // The elements are therefore copied into a new array of the right type, and a null array
      // stays null.
      Parcelable[] __array=bundle.getParcelableArray("device_picker_device");
      if (__array != null) {
        devicePickerDevice = new DevicePickerDevice[__array.length];
        System.arraycopy(__array, 0, devicePickerDevice, 0, __array.length);
      } else  {
        devicePickerDevice = null;
      }
      __result.values.put("device_picker_device", devicePickerDevice);
    } else {
      throw new IllegalArgumentException("Required argument \"device_picker_device\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public DevicePickerDevice[] getDevicePickerDevice() {
    return (DevicePickerDevice[]) values.get("device_picker_device") ;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public int[] getOnboardingTypes() {
    return (int[]) values.get("onboardingTypes") ;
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
    OnboardChooseGenerationFragmentArgs that = (OnboardChooseGenerationFragmentArgs) object;
    // A key absent on one side and present on the other makes the two unequal, even when the
    // present value is null.
    if (values.containsKey("onboardingTypes") != that.values.containsKey("onboardingTypes")) {
      return false;
    }
    // Compares each array with Object.equals, which for arrays checks whether both refer to the
    // same array.
    if (getOnboardingTypes() != null ? !getOnboardingTypes().equals(that.getOnboardingTypes()) : that.getOnboardingTypes() != null) {
      return false;
    }
    if (values.containsKey("device_picker_device") != that.values.containsKey("device_picker_device")) {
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
    // Arrays.hashCode gives 0 for a null array, so with both values null the result is 31 * (31 *
    // 1 + 0) + 0 = 961.
    result = 31 * result + (Arrays.hashCode(getOnboardingTypes()));
    result = 31 * result + (Arrays.hashCode(getDevicePickerDevice()));
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result=new Bundle();
    // Writes only the keys present in the map, so an instance built by fromBundle round-trips to a
    // Bundle with the same keys.
    if (values.containsKey("onboardingTypes")) {
      int[] onboardingTypes = (int[]) values.get("onboardingTypes");
      __result.putIntArray("onboardingTypes", onboardingTypes);
    }
    if (values.containsKey("device_picker_device")) {
      DevicePickerDevice[] devicePickerDevice = (DevicePickerDevice[]) values.get("device_picker_device");
      __result.putParcelableArray("device_picker_device", devicePickerDevice);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    // Concatenates the arrays directly, so their type and identity hash appear in the text, not
    // their elements.
    return "OnboardChooseGenerationFragmentArgs{"
        + "onboardingTypes=" + getOnboardingTypes()
        + ", devicePickerDevice=" + getDevicePickerDevice()
        + "}";
  }

  public static class Builder {
    @SuppressWarnings("SpellCheckingInspection")
    public final HashMap<String, Object> values=new HashMap<>();
    /**
     * Copies the entries, so builder setters never change the original instance.
     */
    public Builder(OnboardChooseGenerationFragmentArgs original) {
      this.values.putAll(original.values);
    }

    /**
     * Puts both keys even when the values are null, so toBundle on the built instance always
     * writes both keys.
     */
    public Builder(@Nullable int[] onboardingTypes, @Nullable DevicePickerDevice[] devicePickerDevice) {
      this.values.put("onboardingTypes", onboardingTypes);
      this.values.put("device_picker_device", devicePickerDevice);
    }

    @NonNull
    public OnboardChooseGenerationFragmentArgs build() {
      // The constructor copies this map, so later setter calls on the builder do not affect
      // instances already built.
      OnboardChooseGenerationFragmentArgs result=new OnboardChooseGenerationFragmentArgs(values);
      return result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public DevicePickerDevice[] getDevicePickerDevice() {
      return (DevicePickerDevice[]) values.get("device_picker_device") ;
    }

    @NonNull
    public Builder setDevicePickerDevice(@Nullable DevicePickerDevice[] devicePickerDevice) {
      this.values.put("device_picker_device", devicePickerDevice);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public int[] getOnboardingTypes() {
      return (int[]) values.get("onboardingTypes") ;
    }

    @NonNull
    public Builder setOnboardingTypes(@Nullable int[] onboardingTypes) {
      this.values.put("onboardingTypes", onboardingTypes);
      return this;
    }
  }
}
