/*
 * A sealed set of singleton exceptions for fingerprint operations, so a `when` over a caught
 * FingerprintException can match every case exhaustively.
 */
package com.bradalia.luna.ui.settings.accessManagement.fingerprint

sealed class FingerprintException : Exception() {
    object GetLockOrUserInfoError : FingerprintException()

    object GetMultiFingerprintServerError : FingerprintException()
    object GetMultiFingerprintNetworkError : FingerprintException()
    object GetMultiFingerprintError : FingerprintException()

    /**
     * The two upper-limit objects let a caller handle each limit apart from other slot failures.
     */
    object CheckSlotForFPUpperLimitError : FingerprintException()
    object CheckSlotForLockUpperLimitError : FingerprintException()
    object CheckSlotServerError : FingerprintException()
    object CheckSlotNetworkError : FingerprintException()
    object CheckSlotError : FingerprintException()

    object RenameFingerprintError : FingerprintException()
}
