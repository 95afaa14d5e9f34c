/*
 * Declares asynchronous bridge changes, toggling offline notifications and disconnecting, each
 * keyed by bridge id.
 */
package com.bradalia.luna.model.provider.mod.intf

import io.reactivex.Single

interface BridgeModProvider {
    fun setOfflineNotificationsEnabled(bridgeId: String,
                                       enabled: Boolean): Single<Boolean>

    fun disconnectBridge(bridgeId: String): Single<Any>
}
