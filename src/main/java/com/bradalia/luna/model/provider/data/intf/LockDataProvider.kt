package com.bradalia.luna.model.provider.data.intf

import com.bradalia.luna.model.Lock
import io.reactivex.Single

/**
 * Data Provider for Lock objects.
 */
interface LockDataProvider {

    /**
     * Retrieve Lock information.
     * @param lockId id of the lock
     */
    fun getLock(lockId: String): Single<Lock>

}
