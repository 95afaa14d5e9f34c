/*
 * Gives the bridge settings screens one object that forwards each request to one of five lock,
 * bridge and house providers. Each method makes a single call and returns that provider's Single
 * as it is. Nothing is cached or combined, so callers subscribe and pick threads themselves. The
 * constructor accepts any provider implementations, while newInstance supplies fixed concrete
 * ones.
 */
package com.bradalia.luna.settings.bridge

import android.content.Context

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.provider.data.impl.BridgeApiDataProvider
import com.bradalia.luna.model.provider.data.impl.LockStaticDataProvider
import com.bradalia.luna.model.provider.data.intf.BridgeDataProvider
import com.bradalia.luna.model.provider.data.intf.LockDataProvider
import com.bradalia.luna.model.provider.mod.impl.BridgeApiModProvider
import com.bradalia.luna.model.provider.mod.impl.LockObjectModProvider
import com.bradalia.luna.model.provider.mod.intf.BridgeModProvider
import com.bradalia.luna.model.provider.mod.intf.LockModProvider
import com.bradalia.luna.model.provider.sync.impl.HouseDBSynchronizer
import com.bradalia.luna.model.provider.sync.intf.HouseDataSynchronizer

import io.reactivex.Single

/**
 * This is a delegate class for BridgeSettingsRepository.
 */
public class BridgeSettingsRepositoryDelegate(
    private val lockDataProvider: LockDataProvider,
    private val lockModProvider: LockModProvider,
    private val bridgeDataProvider: BridgeDataProvider,
    private val bridgeModProvider: BridgeModProvider,
    private val houseDataSynchronizer: HouseDataSynchronizer
) {
    public companion object {
        /**
         * Builds a delegate with concrete providers that are created fresh on each call, so two
         * instances share no provider objects.
         */
        public fun newInstance(): BridgeSettingsRepositoryDelegate {
            return BridgeSettingsRepositoryDelegate(
                LockStaticDataProvider(),
                LockObjectModProvider(),
                BridgeApiDataProvider(),
                BridgeApiModProvider(),
                HouseDBSynchronizer()
            )
        }
    }

    /**
     * Looks the lock up through the lock data provider; the id is passed through without checks.
     */
    public fun getLock(lockId: String): Single<Lock> {
        return lockDataProvider.getLock(lockId)
    }

    public fun getBridge(bridgeId: String): Single<Bridge> {
        return bridgeDataProvider.getBridge(bridgeId)
    }

    /**
     * Needs an Android Context, which is handed straight to the house synchronizer together with
     * the house id.
     */
    public fun syncHouse(context: Context, houseId: String): Single<Boolean> {
        return houseDataSynchronizer.synchronizeHouse(context, houseId)
    }

    public fun saveLock(lock: Lock): Single<Boolean> {
        return lockModProvider.saveLock(lock)
    }

    /**
     * The result is typed Any, so callers can only observe success or failure, not a typed value.
     */
    public fun disconnectBridge(bridgeId: String): Single<Any> {
        return bridgeModProvider.disconnectBridge(bridgeId)
    }

    /**
     * Reads the current offline-notifications flag from the bridge data provider and changes
     * nothing.
     */
    public fun syncOfflineNotificationsSetting(bridgeId: String): Single<Boolean> {
        return bridgeDataProvider.areOfflineNotificationsEnabled(bridgeId)
    }

    /**
     * Writes the flag through the bridge mod provider, so reads and writes go to different
     * providers.
     */
    public fun setOfflineNotifications(bridgeId: String, enabled: Boolean): Single<Boolean> {
        return bridgeModProvider.setOfflineNotificationsEnabled(bridgeId, enabled)
    }
}
