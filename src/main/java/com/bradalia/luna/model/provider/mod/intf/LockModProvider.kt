/*
 * Declares saving a lock, with a Boolean result emitted asynchronously.
 */
package com.bradalia.luna.model.provider.mod.intf

import com.bradalia.luna.model.Lock

import io.reactivex.Single

interface LockModProvider {
    fun saveLock(lock: Lock): Single<Boolean>
}
