/*
 * Returns the lock's universal device ID, or null when its capabilities are missing or not
 * LockCapabilities.
 */
package com.bradalia.luna.utils

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities

fun getLockUdId(lock: Lock): String? {
    return (lock.capabilities as? LockCapabilities)?.universalDeviceID
}
