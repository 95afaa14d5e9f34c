/*
 * Fetches partner tags and partners from the API wrapper and returns only the partners whose id
 * appears in some tag's appItems, sorted by name. getPartnersListAsync runs the same suspend call
 * and hands back a CompletableFuture for callers that cannot suspend.
 */
package com.bradalia.luna.ui.setup

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture

@StabilityInferred(parameters = 0)
class PartnersRepository(mApi: AugustAPIClientWrapper) {
    private val apiClientWrapper: AugustAPIClientWrapper = mApi
    suspend fun getAvailablePartnersList(): List<AugustAccessPartner> {
        val partnerTags = apiClientWrapper.getAugustAccessPartnerTags()
        val partnerValues: MutableSet<String> = mutableListOf<String>().apply {
            partnerTags.forEach {
                addAll(it.appItems)
            }
        }.toMutableSet()
        // associateBy keeps the last partner for a duplicated id, and partners whose id no tag
        // lists are dropped, so an empty tag list yields an empty result.
        val remoteList = apiClientWrapper.getAugustAccessPartners()
            .associateBy { augustAccessPartner -> augustAccessPartner.id }
            .filter { augustAccessPartnerMap -> partnerValues.contains(augustAccessPartnerMap.key) }.values.sortedBy { it.name }
        return remoteList
    }

    fun getPartnersListAsync(): CompletableFuture<List<AugustAccessPartner>> {
        return GlobalScope.future { getAvailablePartnersList() }
    }

}
