package com.tallevo.partner

/**
 * A partner's one-shot unlock: the lock's serial number and the partner's auth key are exchanged
 * for an access token, then the lock is unlocked over Bluetooth.
 */
interface Partner {
    suspend fun unlock(
        serialNumber: String,
        authKey: String,
        canceledOperationStatusListener: CanceledOperationStatusListener?,
    ): PartnerUnlockResult
}

sealed class PartnerUnlockResult {
    object Success : PartnerUnlockResult()

    data class Failure(val errorCode: UnlockErrorCode, val cause: Throwable? = null) : PartnerUnlockResult()
}

enum class UnlockErrorCode {
    PARAMS_IS_INVALID,
    API_KEY_INVALID,
    LOCK_DISABLED,
    LOCK_NOT_READY,
    SERVER_BUSY,
    SERVER_ERROR,
    UNLOCK_ERROR,
    UNKNOWN_ERROR,
}

/**
 * OK: the cancelled unlock had no effect on the lock, or its outcome was already known.
 * INCONCLUSIVE: the lock may have received the command.
 */
enum class CancelationStatus {
    OK,
    INCONCLUSIVE,
}

fun interface CanceledOperationStatusListener {
    fun onOperationCanceled(status: CancelationStatus)
}
