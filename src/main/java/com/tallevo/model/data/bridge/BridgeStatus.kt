/*
 * Holds a bridge state string plus nullable Joda-Time update, online and offline timestamps.
 */
package com.tallevo.model.data.bridge

import org.joda.time.DateTime

data class BridgeStatus(
    val currentState: String?,
    val updatedAt: DateTime?,
    val lastOnlineAt: DateTime?,
    val lastOfflineAt: DateTime?
)
