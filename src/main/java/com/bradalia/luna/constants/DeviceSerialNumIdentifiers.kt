/*
 * Maps each device kind to the short serial-number string that identifies it; "D1", "D2" and "D3"
 * all begin with the doorbell's "D".
 */
package com.bradalia.luna.constants

//Used to identify devices by serial number
enum class DeviceSerialNumIdentifiers (val serialNum:String) {
    LOCK_IDENTIFIER ("L"),
    DOORBELL_IDENTIFIER("D"),
    MARS1_IDENTIFIER("D1"),
    MARS2_IDENTIFIER("D2"),
    HYDRA_IDENTIFIER("D3"),
    BRIDGE_IDENTIFIER("C"),
    CHIME_IDENTIFIER("W"),
    KEYPAD_IDENTIFIER("K"),
    SUPPORTEDMODULE_IDENTIFIER("M"),
    CABINATE_LOCK_IDENTIFIER("Q"),
    DELIVERY_BOX_IDENTIFIER("B"),
    SMART_SAFE_IDENTIFIER("S")
}
