/*
 * Saves a lock through an injected LockRepository, wrapping the write in a Single that reports
 * success.
 */
package com.bradalia.luna.model.provider.mod.impl

import com.bradalia.luna.Injector
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.provider.mod.intf.LockModProvider
import com.bradalia.luna.model.repository.LockRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * Implementation of LockModProvider for Lock objects.
 *
 */
class LockObjectModProvider : LockModProvider {

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        Injector.getBackground().inject(this)
    }

    override fun saveLock(lock: Lock): Single<Boolean> {

        return Single.fromCallable {
            // True follows as soon as writeToDBAsync returns; an exception it throws becomes an
            // error instead.
            lockRepository.writeToDBAsync(lock)
            true
        }

    }

}
