/*
 * Checks PermissionsMutator against the server that StandInSdk.start() brings up. Each outcome is
 * read back by fetching the lock again through the remote repo, not taken from the mutator's own
 * return value. One test adds a guest, promotes her to Resident and removes her. The other creates
 * a schedule rule for a seeded user and detaches it. Within a test the steps must run in this
 * order, because each step acts on the server state the previous one left.
 */
package com.tallevo.data

import android.app.Application
import com.tallevo.August
import com.tallevo.StandInSdk
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.model.supporting.entryCode.schedule.Rule
import com.tallevo.network.AuResult
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionsMutatorTest {
    private lateinit var mutator: PermissionsMutator

    @Before
    fun setUp() {
        StandInSdk.start()
        mutator = August.getPermissionsMutator()
    }

    /**
     * Unwraps a result by casting. A Failure makes the cast throw, so the test stops with a
     * ClassCastException at that step.
     */
    private fun <T> AuResult<T>.value(): T = (this as AuResult.Success<*>).value as T

    /**
     * Refetches the lock on every call, so each assertion sees what the server holds at that
     * moment rather than an earlier copy.
     */
    private fun lock(id: String): Lock = runBlocking { August.getRemoteRepo().lock(id) }.value()

    /**
     * Gives null when no user of the lock has this id, but throws if the lock's user list itself
     * is null.
     */
    private fun user(lock: Lock, id: String) = lock.users!!.firstOrNull { it.id == id }

    @Test
    fun addChangeAndRemoveAUserOfALock() {
        val newcomer = User().apply {
            firstName = "Nina"
            lastName = "New"
            phone = "+15550000042"
            userType = User.UserType.Guest
        }

        val added = runBlocking { mutator.addUserToLock(newcomer, lock("l-back")) }
        // The added user is found again on a refetched lock by her phone number, which must match
        // exactly one user. That copy carries the id that the later steps use.
        val nina = lock("l-back").users!!.single { it.phone == "+15550000042" }
        val changed = runBlocking { mutator.changeUserPermissionsForLock(lock("l-back"), nina, User.UserType.Resident) }
        // Read before the removal, since afterwards the user is gone from the lock.
        val residentType = user(lock("l-back"), nina.id!!)?.userType
        val removed = runBlocking { mutator.removeUserFromLock(nina, lock("l-back")) }

        // The message lists all three results, so a failure shows which step went wrong.
        assertTrue("$added $changed $removed", added is AuResult.Success && changed is AuResult.Success && removed is AuResult.Success)
        assertEquals("Nina New", nina.fullName())
        assertEquals(User.UserType.Resident, residentType)
        assertNull(user(lock("l-back"), nina.id!!))
    }

    @Test
    fun aRuleIsCreatedForAUserAndRemovedAgain() {
        // The end time is later compared to the millisecond, so the start carries no sub-second
        // part.
        val start = DateTime.now().plusDays(1).withMillisOfSecond(0)
        val rita = user(lock("l-front"), "u-rita")!!

        val ruleId = runBlocking { mutator.createRuleForLockUser(lock("l-front"), rita, Rule(start, start.plusHours(3))) }.value()
        // single() fails unless u-rita has exactly one rule on l-front after creation, so she must
        // start with none there.
        val rule = user(lock("l-front"), "u-rita")!!.rules!!.single()
        // The refetched rule is passed here, carrying the id that the server assigned.
        val removed = runBlocking { mutator.removeUserFromRule(rule, rita) }

        assertEquals(ruleId, rule.id)
        assertEquals(start.plusHours(3).millis, rule.endDateTime!!.millis)
        assertTrue("$removed", removed is AuResult.Success)
        assertTrue(user(lock("l-front"), "u-rita")!!.rules!!.isEmpty())
    }
}
