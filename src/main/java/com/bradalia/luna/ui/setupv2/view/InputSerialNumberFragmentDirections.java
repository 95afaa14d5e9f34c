/*
 * Provides the navigation request from manual serial number entry to the device picker; it carries
 * only an action id and no arguments.
 */
package com.bradalia.luna.ui.setupv2.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class InputSerialNumberFragmentDirections {
  @NonNull
  public static NavDirections actionManualSerialToChooseDevicePicker() {
    return new ActionOnlyNavDirections(R.id.action__manual_serial_to_choose_device_picker);
  }
}
