/*
 * Wraps the API client so callers fetch a house's guest list through one suspending call.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.sdk.ecosystem.model.accessv2.HouseGuestList

class GuestListRepository(private val mApiClient: AugustAPIClientWrapper) {
    /**
     * Adds no caching or mapping; the client's result is returned as is.
     */
    suspend fun getHouseUsers(houseId: String): AuResult<HouseGuestList> {
        return mApiClient.getHouseGuestList(houseId)
    }
}
