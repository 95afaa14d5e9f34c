/*
 * Gson maps the two named wire strings to the first two constants. UNKNOWN has no alternate name,
 * so it matches only the string "UNKNOWN".
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

enum class DeviceDisplayType {
    @SerializedName("enableBluetoothModuleContent")
    ENABLE_BLUETOOTH_MODULE_CONTENT,
    @SerializedName("operationVideo")
    OPERATION_VIDEO,
    UNKNOWN
}
