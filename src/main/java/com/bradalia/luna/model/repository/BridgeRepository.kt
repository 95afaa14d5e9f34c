/*
 * Reads and writes bridge records in the local DBFlow store, and fetches bridge details and online
 * status remotely through both Rx Singles and suspend functions returning AuResult. Local lookups
 * share one lazily built Select, which matches a BridgeData row by bridge id or by lock id and
 * wraps it in a Bridge. Saving and deleting convert a Bridge back into BridgeData first.
 */
package com.bradalia.luna.model.repository

import com.bradalia.luna.Injector
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.intermediary.BridgeData
import com.bradalia.luna.model.intermediary.BridgeData_Table
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.SQLite

import io.reactivex.Single

class BridgeRepository(val augustAPIClientWrapper: AugustAPIClientWrapper) {

    private val select: Select by lazy {
        SQLite.select()
    }

    /**
     * Injection runs at construction, before any method of the repository can be called.
     */
    init {
        Injector.getBackground().inject(this)
    }

    private fun bridgeData(bridgeID: String): BridgeData? {
        // querySingle gives null when no row matches, and returns only one row even if several
        // share the id.
        return (select.from(BridgeData::class.java).where(BridgeData_Table.bridgeID.eq(bridgeID)).querySingle())
    }

    private fun bridgeDataFromLockID(lockID: String): BridgeData? {
        return (select.from(BridgeData::class.java).where(BridgeData_Table.lockID.eq(lockID)).querySingle())
    }

    fun bridgeFromAPI(bridgeID: String): Single<Bridge> {
        return AugustAPIClient.getBridgeInfo(bridgeID)
    }

    fun bridgeFromDB(bridgeID: String?): Bridge? {
        // A null id and a missing row both end in null.
        bridgeID ?: return null
        val data = bridgeData(bridgeID) ?: return null
        return Bridge(data)
    }

    fun bridgeFromDBusingLockID(lockID: String?): Bridge? {
        lockID ?: return null
        val data = bridgeDataFromLockID(lockID) ?: return null
        return Bridge(data)
    }

    fun deleteBridge(bridge: Bridge?) {
        bridge?.let {
            BridgeData(it).delete()
        }
    }

    suspend fun getRemoteLockStatus(lock: Lock):AuResult<RemoteLockStatus> {
        return augustAPIClientWrapper.getRemoteLockStatus(lock)
    }

    fun isBridgeOnline(bridgeID: String): Single<Boolean> {
        return AugustAPIClient.getRawBridgeInfo(bridgeID)
            .map { jsonObject: JsonObject ->
                if (jsonObject.has("status")) {
                    val statusObj = jsonObject.getAsJsonObject("status")
                    if (statusObj.has("current")) {
                        return@map statusObj["current"].asString == "online"
                    }
                }
                return@map false
            }
    }

    suspend fun isBridgeOnlineSuspend(bridgeID: String) : AuResult<Boolean> {
        return augustAPIClientWrapper.isBridgeOnline(bridgeID)
    }

    fun saveBridge(bridge: Bridge) {
        BridgeData(bridge).save()
    }
}
