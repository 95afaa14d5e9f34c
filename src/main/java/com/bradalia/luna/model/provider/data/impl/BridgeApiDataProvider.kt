/*
 * Reads bridge details and the offline-notification setting from the network by handing each
 * bridge id to AugustAPIClient. An empty id is rejected locally with an erroring Single, so no
 * request is made.
 */
package com.bradalia.luna.model.provider.data.impl

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.provider.data.intf.BridgeDataProvider
import com.bradalia.luna.network.http.AugustAPIClient
import io.reactivex.Single

/**
 * Implementation of BridgeDataProvider which fetches from network
 */
class BridgeApiDataProvider : BridgeDataProvider {

    override fun getBridge(bridgeId: String): Single<Bridge> {

        return if (bridgeId.isEmpty()) {
            // The supplier form builds a new exception for each subscriber.
            Single.error { NullPointerException("Bridge id is empty") }
        }
        else {
            AugustAPIClient.getBridgeInfo(bridgeId)
        }

    }

    override fun areOfflineNotificationsEnabled(bridgeId: String): Single<Boolean> {

        return if (bridgeId.isEmpty()) {
            Single.error { NullPointerException("Bridge id is empty") }
        }
        else {
            AugustAPIClient.areOfflineNotificationsEnabled(bridgeId)
        }

    }
}
