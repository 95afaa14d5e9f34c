/*
 * Synchronizes one house by rejecting an empty house id and otherwise handing the work to
 * DatabaseSyncService.
 */
package com.bradalia.luna.model.provider.sync.impl

import android.content.Context

import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.provider.sync.intf.HouseDataSynchronizer

import io.reactivex.Single

@Suppress("unused")
class HouseDBSynchronizer : HouseDataSynchronizer {


    override fun synchronizeHouse(
        context: Context,
        houseId: String): Single<Boolean> {
        // An empty id gives an errored Single instead of a thrown exception, so subscribers see it
        // in their error handler.
        return if (houseId.isEmpty()) {
            Single.error { NullPointerException("House id is empty") }
        } else {
            DatabaseSyncService.performHouseSync(context, houseId)
        }
    }
}
