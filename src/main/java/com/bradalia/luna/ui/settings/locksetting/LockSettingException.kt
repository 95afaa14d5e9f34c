/*
 * Defines a closed set of singleton failure types for lock setting operations, which a when
 * expression can match exhaustively.
 */
package com.bradalia.luna.ui.settings.locksetting

sealed class LockSettingException : Exception() {
    object LockNotFoundException : LockSettingException()
    object SetLockAudioException : LockSettingException()
    object ModifyLockNameException : LockSettingException()
}
