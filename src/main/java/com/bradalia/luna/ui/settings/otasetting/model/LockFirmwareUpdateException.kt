/*
 * Singleton exceptions for lock firmware update failures; because the class is sealed, a when can
 * match every case exhaustively.
 */
package com.bradalia.luna.ui.settings.otasetting.model

sealed class LockFirmwareUpdateException : Exception() {
    object LockNotFoundException : LockFirmwareUpdateException()
    object ConnectLockException : LockFirmwareUpdateException()
    object CheckFirmwareException : LockFirmwareUpdateException()
}
