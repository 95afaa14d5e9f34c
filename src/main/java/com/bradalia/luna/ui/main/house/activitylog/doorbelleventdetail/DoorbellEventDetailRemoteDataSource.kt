/*
 * Supplies doorbell event detail data from the network side, moving each call onto the IO
 * dispatcher with withContext so that suspending callers never wait on their own thread.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription
import com.bradalia.luna.model.utility.Event
import com.bradalia.luna.network.http.AugustAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class DoorbellEventDetailRemoteDataSource
/**
 * can not instantiate from outside the class
 */
private constructor() : DoorbellEventDetailDataSource {

    override suspend fun getDoorbellEvent(doorbellEventId: String): Event.DoorbellEvent? {
        return withContext(Dispatchers.IO) {
            throw UnsupportedOperationException()
        }
    }

    override suspend fun getDoorbell(deviceID: String): Doorbell? {
        return withContext(Dispatchers.IO) {
            throw UnsupportedOperationException()
        }
    }

    // blockingGet holds an IO worker thread until the client call produces its value, then returns
    // that value from the suspend function; an error from the call is thrown here to the caller.
    override suspend fun getDoorbellDvrUrl(id: String, dvrid: String): DvrVideoEvent {
        return withContext(Dispatchers.IO) {
            AugustAPIClient.getDoorbellDvrUrl(id, dvrid).blockingGet()
        }
    }

    override suspend fun getSubscriptions(): List<PremiumSubscription> {
        return withContext(Dispatchers.IO) {
            AugustAPIClient.getSubscriptions().blockingGet()
        }
    }

    companion object {
        /**
         * The private constructor makes this companion value the only instance, created when the
         * companion object is first loaded.
         */
        val instance = DoorbellEventDetailRemoteDataSource()
    }
}
