/*
 * Declares syncing one house by id, emitting a Boolean result.
 */
package com.bradalia.luna.model.provider.sync.intf

import android.content.Context

import io.reactivex.Single

interface HouseDataSynchronizer {
    fun synchronizeHouse(context: Context, houseId: String): Single<Boolean>
}
