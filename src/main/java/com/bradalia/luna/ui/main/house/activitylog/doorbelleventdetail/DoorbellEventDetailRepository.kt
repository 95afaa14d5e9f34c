/*
 * Routes doorbell event detail lookups to one of two data sources: the doorbell and its stored
 * event come from the local source, while subscriptions and DVR video URLs come from the remote
 * one. Each call moves to the IO dispatcher before delegating, so callers may suspend on the main
 * thread. One shared instance is created lazily by getInstance.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import androidx.core.util.Preconditions
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription
import com.bradalia.luna.model.utility.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DoorbellEventDetailRepository private constructor(
        doorbellEventDetailLocalDataSource: DoorbellEventDetailDataSource,
        doorbellEventDetailRemoteDataSource: DoorbellEventDetailDataSource) : DoorbellEventDetailDataSource {

    private val localDataSource: DoorbellEventDetailDataSource = Preconditions.checkNotNull(doorbellEventDetailLocalDataSource)

    private val remoteDataSource: DoorbellEventDetailDataSource = Preconditions.checkNotNull(doorbellEventDetailRemoteDataSource)

    suspend override fun getSubscriptions(): List<PremiumSubscription> = withContext(Dispatchers.IO){
        return@withContext remoteDataSource.getSubscriptions()
    }

    companion object {
        private var instance: DoorbellEventDetailRepository? = null

        fun getInstance(
                doorbellEventDetailLocalDataSource: DoorbellEventDetailDataSource,
                doorbellEventDetailRemoteDataSource: DoorbellEventDetailDataSource): DoorbellEventDetailRepository {
            // Only the first call's data sources are used; later calls return the existing
            // instance and ignore the arguments they pass.
            if (instance == null) {
                instance = DoorbellEventDetailRepository(doorbellEventDetailLocalDataSource, doorbellEventDetailRemoteDataSource)
            }
            return instance!!
        }
    }

    suspend override fun getDoorbell(doorbellId: String): Doorbell? = withContext(Dispatchers.IO){
        return@withContext localDataSource.getDoorbell(doorbellId)
    }

    /**
     * The remote result is returned unchanged, and any exception thrown by the remote source
     * propagates out of withContext to the caller.
     */
    suspend override fun getDoorbellDvrUrl(doorbellId: String, eventId: String): DvrVideoEvent = withContext(Dispatchers.IO){
        return@withContext remoteDataSource.getDoorbellDvrUrl(doorbellId, eventId)
    }

    suspend override fun getDoorbellEvent(doorbellId: String): Event.DoorbellEvent? = withContext(Dispatchers.IO) {
        return@withContext localDataSource.getDoorbellEvent(doorbellId)
    }


}
