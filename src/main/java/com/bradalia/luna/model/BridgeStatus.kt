/*
 * Read-only status text and Joda-Time timestamps, each of them nullable.
 */
package com.bradalia.luna.model

import org.joda.time.DateTime

interface BridgeStatus {
    val currentStatus: String?
    val updated: DateTime?
    val lastOnline: DateTime?
    val lastOffline: DateTime?

}
