/*
 * Sends bridge changes, disconnecting a bridge or toggling its offline notifications, through
 * AugustAPIClient after rejecting an empty bridge id with a NullPointerException error.
 */
package com.bradalia.luna.model.provider.mod.impl

import com.bradalia.luna.model.provider.mod.intf.BridgeModProvider
import com.bradalia.luna.network.http.AugustAPIClient
import io.reactivex.Single

/**
 * Implementation of BridgeModProvider backed by the API.
 *
 */
class BridgeApiModProvider : BridgeModProvider {

    override fun disconnectBridge(bridgeId: String): Single<Any> {

        return if (bridgeId.isEmpty()) {
            Single.error { NullPointerException("Bridge id is empty") }
        }
        else {
            AugustAPIClient.disconnectBridge(bridgeId)
        }

    }

    override fun setOfflineNotificationsEnabled(bridgeId: String, enabled: Boolean): Single<Boolean> {

        return if (bridgeId.isEmpty()) {
            Single.error { NullPointerException("Bridge id is empty") }
        }
        else {
            // The API result is discarded and the requested flag is emitted instead, so passing
            // false yields false once the call succeeds; a failed call still errors.
            AugustAPIClient.setOfflineNotificationsForBridge(bridgeId, enabled).flatMap { Single.just(enabled) }
        }

    }
}
