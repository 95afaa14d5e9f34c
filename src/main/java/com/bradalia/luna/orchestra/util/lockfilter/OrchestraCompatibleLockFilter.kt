/*
 * Accepts only locks that have a bridge, a keypad association and the given user as owner.
 */
package com.bradalia.luna.orchestra.util.lockfilter

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User

class OrchestraCompatibleLockFilter(private val mUser: User) : LockFilter {
    override fun accept(lock: Lock): Boolean {
        return lock.hasBridge() && lock.hasKeypadAssociation() && lock.hasOwner(mUser)
    }
}
