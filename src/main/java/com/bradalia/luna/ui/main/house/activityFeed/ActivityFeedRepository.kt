/*
 * Fetches a house's activity events by handing the house id and the optional end value straight to
 * the API client wrapper.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.model.EventsWrapper

class ActivityFeedRepository(
        private val mApiClient: AugustAPIClientWrapper
) {
    suspend fun fetchActivityFeedList(houseId: String, end: String?): AuResult<EventsWrapper> =
            mApiClient.getHouseActivities(houseId, end)
}
