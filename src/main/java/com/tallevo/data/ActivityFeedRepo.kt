package com.tallevo.data

import com.tallevo.network.AuResult
import com.tallevo.network.AugustRESTClient
import com.tallevo.network.model.EventsWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityFeedRepo(private val restClient:AugustRESTClient) {
    /**
     * Calls for house activities feed
     * @param[houseID] house id
     * @param[endStr] ending point for pagination
     * @return AuResult<EventsWrapper>
     */
    suspend fun houseActivities(houseID: String, endStr: String?) : AuResult<EventsWrapper> {
        // Switches to the IO dispatcher so callers on the main thread are not blocked by the
        // network call.
        return withContext(Dispatchers.IO) {
            restClient.getHouseActivities(houseID, endStr)
        }
    }
}
