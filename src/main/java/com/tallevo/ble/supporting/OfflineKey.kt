/*
 * One user's offline key in a numbered slot, with optional key text and timestamps.
 */
package com.tallevo.ble.supporting

import org.joda.time.DateTime

data class OfflineKey(val UserID: String, val slot: Int, val key: String?,
                      val created: DateTime?, val loaded: DateTime?)
