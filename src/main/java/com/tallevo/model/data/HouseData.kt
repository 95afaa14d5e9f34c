/*
 * Holds a house's ID and name plus raw JSON for its image, locks and users, and turns the locks
 * object into Lock models on demand.
 */
package com.tallevo.model.data

import com.tallevo.model.Lock
import com.google.gson.JsonObject

data class HouseData(
        val houseID: String?,
        val houseName: String?,
        val imageInfo: JsonObject?,
        val locks: JsonObject?,
        val users: JsonObject?
) {
    /**
     * Rebuilt on every read: a value in locks such as {"k":{"LockID":"a","LockName":"Front"}}
     * becomes a Lock with id a and name Front, and the outer key is not used.
     */
    val lockArray: List<Lock>
        get() {
            val locksArray = mutableListOf<Lock>()

            // A null locks object yields an empty list.
            if (locks != null) {
                locks.keySet().forEach { lockID ->
                    val lockInfo = locks[lockID].asJsonObject
                    locksArray.add(Lock().apply {
                        // If LockID or LockName is missing, the lookup returns null and this call
                        // throws.
                        this.id = lockInfo["LockID"].asString
                        this.name = lockInfo["LockName"].asString
                    })
                }
            }

            return locksArray
        }

    override fun toString(): String {
        return "HouseData(HouseID=$houseID, HouseName=$houseName, imageInfo=$imageInfo, locks=$locks, users=$users)"
    }
}
