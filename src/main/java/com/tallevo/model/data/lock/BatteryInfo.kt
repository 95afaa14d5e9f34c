/*
 * Battery readings for a lock, with every field nullable.
 */
package com.tallevo.model.data.lock

import org.joda.time.DateTime

data class BatteryInfo(
    val level: Double?,
    val warningState: String?,
    val infoUpdated: DateTime?,
    val lastChanged: DateTime?,
    val latestVoltage: Int?
)
