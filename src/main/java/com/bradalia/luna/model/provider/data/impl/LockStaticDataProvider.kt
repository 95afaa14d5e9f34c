/*
 * Loads a lock from the local database through an injected LockRepository, returning an erroring
 * Single for an empty id.
 */
package com.bradalia.luna.model.provider.data.impl

import com.bradalia.luna.Injector
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.provider.data.intf.LockDataProvider
import com.bradalia.luna.model.repository.LockRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * Implementation of LockDataProvider which fetches lock from DB
 */
class LockStaticDataProvider : LockDataProvider {

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        // Injection runs in the constructor, so lockRepository is set before getLock can be
        // called.
        Injector.getBackground().inject(this)
    }

    @Throws(NullPointerException::class)
    override fun getLock(lockId: String): Single<Lock> {

        return if (lockId.isEmpty()) {
            Single.error(NullPointerException("Lock id is empty"))
        }
        else {
            // The database read waits until subscription, and a thrown exception becomes an error
            // signal.
            Single.fromCallable { lockRepository.lockFromDB(lockId) }
        }

    }
}
