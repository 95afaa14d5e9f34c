/*
 * Serves doorbell-detail data from local storage through injected repositories. Doorbells come
 * from the `DoorbellRepository` database lookup and events from `Event.getFromDB`. DVR URLs and
 * subscriptions are not served here.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import com.bradalia.luna.Injector
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.utility.Event
import javax.inject.Inject

class DoorbellEventDetailLocalDataSource : DoorbellEventDetailDataSource {

    companion object {
        /**
         * A shared instance is created the first time the companion object is used.
         */
        val instance: DoorbellEventDetailLocalDataSource = DoorbellEventDetailLocalDataSource()
    }

    /**
     * Injection fills the `lateinit` repository. Calling `getDoorbell` on an object whose
     * injection did not run throws `UninitializedPropertyAccessException`.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var doorbellRepository: DoorbellRepository

    override suspend fun getDoorbell(deviceID: String): Doorbell? = doorbellRepository.doorbellFromDB(deviceID)

    /**
     * This source has no DVR lookup, and every call throws `UnsupportedOperationException`.
     */
    override suspend fun getDoorbellDvrUrl(id: String, dvrid: String): DvrVideoEvent {
        throw UnsupportedOperationException()
    }

    override suspend fun getDoorbellEvent(doorbellEventId: String): Event.DoorbellEvent? = Event.getFromDB(doorbellEventId)

    /**
     * Every call throws `UnsupportedOperationException`.
     */
    override suspend fun getSubscriptions(): List<PremiumSubscription> {
        throw UnsupportedOperationException()
    }
}
