package com.bradalia.luna.model.provider.data.intf

import com.bradalia.luna.model.Bridge
import io.reactivex.Single

/**
 * Data Provider for Bridge objects.
 */
interface BridgeDataProvider {

    /**
     * Get information of a bridge
     * @param bridgeId id of the bridge
     */
    fun getBridge(bridgeId: String): Single<Bridge>

    /**
     * Check if offline notifications are enabled on a bridge
     * @param bridgeId id of the bridge
     */
    fun areOfflineNotificationsEnabled(bridgeId: String): Single<Boolean>
}
