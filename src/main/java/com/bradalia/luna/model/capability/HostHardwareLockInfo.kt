/*
 * Reads a lock's host hardware capabilities from a Gson JsonObject, first unwrapping an optional
 * "lock" object. fromJson parses one hex identifier and seven flags, then passes them positionally
 * to the constructor. toString turns the record back into JSON.
 */
package com.bradalia.luna.model.capability

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.bradalia.luna.utils.orFalse

data class HostHardwareLockInfo(
    val firmwareHostHardwareID: Int,
    val doorSenseRequired: Boolean,
    var unlatchEnabled: Boolean,
    val autoUnlockAllowed: Boolean,
    val autoLockAllowed: Boolean,
    val calibrationStepsNeeded: Boolean,
    val flipupHandle: Boolean,
    val decoupledCylinder: Boolean,
) {
    /**
     * Gson reads the Kotlin property names, so the output uses names such as
     * firmwareHostHardwareID rather than the server keys that fromJson reads.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {

        private const val WRAPPER_LOCK = "lock"

        private const val FWHHID_SERVER_KEY = "fwhhID"
        private const val DOORSENSE_SERVER_KEY = "doorsenseRequired"
        private const val UNLATCH_SERVER_KEY = "unlatch"
        private const val AUTOUNLOCK_SERVER_KEY = "autoUnlock"
        private const val AUTOLOCK_SERVER_KEY = "autoLock"
        private const val CALIBRATION_STEPS_SERVER_KEY = "calibrationSteps"
        private const val FLIPUP_HANDLED_SERVER_KEY = "flipupHandle"
        private const val DECOUPLED_CYLINDER_KEY = "decoupledCylinder"

        @JvmStatic
        fun fromJson(jsonObject: JsonObject): HostHardwareLockInfo {

            // The capabilities may come wrapped in a "lock" object
            val json = if (jsonObject.has(WRAPPER_LOCK)) {
                // If "lock" is present but is not an object, asJsonObject throws
                // IllegalStateException.
                jsonObject[WRAPPER_LOCK].asJsonObject
            } else {
                jsonObject
            }


            // The text after the first "x" is parsed as hex, so "0x12" gives 18. A missing key
            // gives 0, a value without "x" throws, and non-hex text throws.
            val fwhhID = if (json.has(FWHHID_SERVER_KEY)) json[FWHHID_SERVER_KEY].asString.split("x")[1].toInt(16) else 0
            // A missing key yields null, which is passed to orFalse. A key that holds JSON null
            // yields JsonNull instead, and its asBoolean throws.
            val doorSenseRequired = json[DOORSENSE_SERVER_KEY]?.asBoolean.orFalse()
            val unlatch = json[UNLATCH_SERVER_KEY]?.asBoolean.orFalse()
            val autoUnlock = json[AUTOUNLOCK_SERVER_KEY]?.asBoolean.orFalse()
            val autoLock = json[AUTOLOCK_SERVER_KEY]?.asBoolean.orFalse()
            val calibrationSteps = json[CALIBRATION_STEPS_SERVER_KEY]?.asBoolean.orFalse()
            val flipupHandle = json[FLIPUP_HANDLED_SERVER_KEY]?.asBoolean.orFalse()
            val decoupledCylinder = json[DECOUPLED_CYLINDER_KEY]?.asBoolean.orFalse()
            // The arguments are positional. Swapping autoUnlock and autoLock, for example, would
            // still compile and would silently swap the two flags.
            return HostHardwareLockInfo(
                fwhhID,
                doorSenseRequired,
                unlatch,
                autoUnlock,
                autoLock,
                calibrationSteps,
                flipupHandle,
                decoupledCylinder
            )
        }
    }
}
