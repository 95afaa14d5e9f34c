package com.bradalia.luna.ui.settings.accessManagement.pincode

import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException

/**
 * Failures of the pin code screen operations.
 */
sealed class PinCodeException : Exception() {
    /**
     * Saving the entry code failed.
     */
    object PinCodeSaveException : PinCodeException()

    /**
     * Deleting the entry code failed.
     */
    object PinCodeDeleteException : PinCodeException()

    /**
     * Generating a pin code failed.
     */
    object PinCodeGenerateNetworkException : PinCodeException()

    /**
     * Entry code sync failure carrying its error code.
     */
    data class PinCodeInnerException(@EntryCodeSyncException.EntryCodeSyncError val errorCode: Int) : PinCodeException()

    /**
     * Pin code is already assigned to another user.
     */
    data class PinCodeAssignedException(val pin: String?, val firstName: String, val lastName: String) : PinCodeException()

    /**
     * BLE is off
     */
    data class PinCodeBLEOffException(val operationType: PinCodeOperationType) : PinCodeException()
}
