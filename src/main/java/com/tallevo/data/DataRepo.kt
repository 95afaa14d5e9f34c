/*
 * Declares suspend data-access calls for users, houses, house activities and locks. Only the
 * single-lock lookup wraps its value in an AuResult; the others return values directly.
 */
package com.tallevo.data

import com.tallevo.model.Event
import com.tallevo.model.House
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.network.AuResult

abstract class DataRepo {
    abstract suspend fun currentUser() : User
    abstract suspend fun user(id: String) : User
    abstract suspend fun house(id: String) : House
    abstract suspend fun houses() : List<House>
    abstract suspend fun houseActivities(houseID: String) : List<Event>
    abstract suspend fun lock(id: String) : AuResult<Lock>
    abstract suspend fun locks() : List<Lock>
}
