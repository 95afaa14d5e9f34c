/*
 * Parcelable summary of a lock, built from a Lock model together with its house and optional
 * bridge.
 */
package com.bradalia.luna.orchestra.util.simplified

import android.os.Parcelable
import com.bradalia.luna.model.Lock
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LockInfo(
    val id: String,
    val name: String,
    var lockDescription: String?,
    val houseInfo: HouseInfo,
    val bridgeInfo: BridgeInfo?
) : Parcelable {

    companion object {
        /**
         * The description starts null and, being a var, can be assigned later; a lock without a
         * bridge gives a null bridgeInfo.
         */
        @JvmStatic
        fun fromLock(lock: Lock): LockInfo = LockInfo(
            id = lock.id,
            name = lock.name,
            lockDescription = null,
            houseInfo = HouseInfo(lock.houseID, lock.houseName),
            bridgeInfo = lock.bridge?.let { BridgeInfo.fromBridge(it) }
        )
    }

}
