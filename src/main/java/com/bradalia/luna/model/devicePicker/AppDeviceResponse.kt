/*
 * Gson maps a response's "devices" JSON array into DevicePickerDevice entries.
 */
package com.bradalia.luna.model.devicePicker

import com.google.gson.annotations.SerializedName

data class AppDeviceResponse(
    @SerializedName("devices")
    val devices: ArrayList<DevicePickerDevice>
)
