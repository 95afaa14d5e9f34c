/*
 * Models a countdown as either a tick carrying its display text or a cancel signal.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

sealed class CodeTimer {
    data class CodeTimerSeconds(val time: String): CodeTimer()
    object CodeTimeCancel: CodeTimer()
}
