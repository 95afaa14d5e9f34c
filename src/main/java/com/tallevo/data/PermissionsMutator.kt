/*
 * Wraps the REST client's lock-permission and rule calls, returns each AuResult unchanged, and
 * links rules to lock users locally. Adding and removing a user switch to the IO dispatcher. The
 * other network calls run in the caller's coroutine context. Rule creation first builds a JSON
 * body and fails without any request when that body is null. mapRulesToLockUsers fills each user's
 * rules from the lock's rule table, changing the lock in place.
 */
package com.tallevo.data

import com.tallevo.Log
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.model.supporting.entryCode.schedule.Rule
import com.tallevo.network.AuResult
import com.tallevo.network.AugustRESTClient
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PermissionsMutator(
    val restClient: AugustRESTClient
) {

    suspend fun addUserToLock(user: User, lock: Lock): AuResult<Boolean> {
        return withContext(Dispatchers.IO) {
            restClient.addUserToLock(user, lock)
        }
    }

    suspend fun removeUserFromLock(user: User, lock: Lock): AuResult<Boolean> {
        return withContext(Dispatchers.IO) {
            restClient.removeUserFromLock(user, lock)
        }
    }

    suspend fun changeUserPermissionsForLock(
        lock: Lock,
        otherUser: User,
        type: User.UserType
    ): AuResult<Boolean> {
        return restClient.changeUserAccessTypeForLock(lock, otherUser, type)
    }

    /**
     * A null body short-circuits to a Failure carrying an Error, so the client is not called at
     * all in that case.
     */
    suspend fun createRuleForLockUser(lock: Lock, user: User, rule: Rule): AuResult<String> {
        val body: JsonObject? = rule.toBody(user.fullName())
        return body?.let {
            restClient.createRuleForLockUser(lock, user, body)
        } ?: AuResult.Failure(Error("Unable to create json body for rule"))
    }

    suspend fun removeUserFromRule(rule: Rule, user: User): AuResult<Boolean> {
        return restClient.removeUserFromRule(rule, user)
    }

    fun mapRulesToLockUsers(lock: Lock): Lock {
        Log.d("PermissionsMutator", "Mapping rules to lock users for $lock.")
        lock.users?.forEach { user ->
            val count = user.ruleIDs?.size ?: 0
            Log.d("PermissionsMutator", "Retrieving $count rules for $user.")
            // Each user's rules are replaced by a new list before filling, so repeated calls do
            // not duplicate entries. mutableListOf yields an ArrayList on the JVM, and the cast
            // below relies on that.
            user.rules = mutableListOf()
            // IDs absent from ruleHash are skipped silently. The rule objects are the ones held in
            // ruleHash, so setting id here also updates the table's entries.
            user.ruleIDs?.forEach { ruleID ->
                lock.ruleHash[ruleID]?.let { rule ->
                    // The rule does not contain its own ID
                    rule.id = ruleID
                    Log.d("PermissionsMutator", "Adding $rule to $user rules.")
                    (user.rules as ArrayList<Rule>).add(rule)
                }
            }
        }
        Log.d("PermissionsMutator", "Successfully mapped rules to lock users for $lock.")
        return lock
    }
}
