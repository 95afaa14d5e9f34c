package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription
import com.bradalia.luna.model.utility.Event

/**
 * Where the event detail screen reads its doorbell, event, DVR video and subscriptions.
 */
interface DoorbellEventDetailDataSource {
    suspend fun getDoorbell(deviceID: String): Doorbell?

    suspend fun getDoorbellDvrUrl(doorbellID: String, dvrID: String): DvrVideoEvent

    suspend fun getDoorbellEvent(doorbellEventId: String): Event.DoorbellEvent?

    suspend fun getSubscriptions(): List<PremiumSubscription>
}
