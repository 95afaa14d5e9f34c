/*
 * Mutable record of a lock's last known position, when that position was reported, and change and
 * validity flags; fields start as null or false until they are set.
 */
package com.tallevo.model.data.lock

import com.tallevo.model.supporting.position.LockPosition
import org.joda.time.DateTime

class LockStatusDetails {
    var status: LockPosition? = null
    @Deprecated(
        message = "Use 'statusDateTime' instead",
        replaceWith = ReplaceWith("statusDateTime", "org.joda.time.DateTime"),
        level = DeprecationLevel.WARNING
    ) 
    var dateTime: String? = null
    /**
     * Typed timestamp that the deprecation on dateTime points callers to.
     */
    var statusDateTime: DateTime? = null
    var isLockStatusChanged: Boolean = false
    var isValid: Boolean = false
    var doorState: String? = null
}
