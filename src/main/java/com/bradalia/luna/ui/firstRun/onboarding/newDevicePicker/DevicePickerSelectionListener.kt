/*
 * The adapter hands a tapped option to its host through this callback.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel

interface DevicePickerSelectionListener {
    fun onDeviceSelected(devicePickerDataModel: DevicePickerOptionsModel)
}
