/*
 * A battery warning popup: a LOW or NONE state, optional title and message.
 */
package com.tallevo.model.data.lock

data class BatteryWarningPopup(
    val state: State,
    val title: String?,
    val message: String?
) {
    enum class State { LOW, NONE }
}
