/*
 * Time zone offsets returned by the server and sent to the lock through AdjustTimeZone.
 */
package com.tallevo.ble.connection

data class TimeZoneOffsets(
    val timeZoneOffsetInitial: Byte,
    val timeZoneOffsetTransition1: Byte,
    val timeZoneOffsetTransition2: Byte,
    val transitionTime1: Long,
    val transitionTime2: Long
)
