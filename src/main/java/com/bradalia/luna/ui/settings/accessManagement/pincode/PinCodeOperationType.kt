/*
 * Distinguishes save from delete; PinCodeBLEOffException carries it to tell which operation
 * failed.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

enum class PinCodeOperationType {
    SAVE, DELETE
}
