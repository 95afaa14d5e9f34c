/*
 * Exercises HouseRepo against the test ApiServer's seed data, signing in as the seed's owner again
 * before each test. It checks how the guest list sorts users into owners, guests and invitations,
 * and which locks a managed or invited user has. It also checks that a house the server does not
 * hold gives a failure, and that removing a user drops them from the guest list.
 */
package com.tallevo.data

import android.app.Application
import com.tallevo.August
import com.tallevo.StandInSdk
import com.tallevo.model.manageduser.AccessLevel
import com.tallevo.model.manageduser.ConfiguredValue
import com.tallevo.network.AuResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HouseRepoTest {
    private lateinit var repo: HouseRepo

    @Before
    fun setUp() {
        // Resets the seed and signs in before the repo is fetched, so every test starts from the
        // same data.
        StandInSdk.start()
        repo = August.getHouseRepo()
    }

    /**
     * Casts to Success without checking, so a Failure throws ClassCastException and fails the test
     * at that call.
     */
    private fun <T> AuResult<T>.value(): T = (this as AuResult.Success<*>).value as T

    @Test
    fun guestListSortsTheHouseUsersIntoTheirLists() {
        val list = runBlocking { repo.guestList("h-home") }.value()

        assertEquals(listOf("u-olivia"), list.owners.map { it.id })
        assertEquals(setOf("u-gary", "u-rita"), list.guests.map { it.id }.toSet())
        // invitationIDs may be null, in which case it is read as empty.
        assertEquals(listOf("inv-1"), list.invitations.flatMap { it.invitationIDs.orEmpty() })
        assertEquals(1, list.guests.first { it.id == "u-gary" }.rules.otherSchedules.size)
    }

    @Test
    fun managedUserDevicesListTheLocksOfAUserAndOfInvitations() {
        val gary = runBlocking { repo.managedUserDevices("h-home", "u-gary") }.value()
        val invited = runBlocking { repo.managedInvitedUserDevices("h-home", mutableListOf("inv-1")) }.value()

        assertEquals(listOf("l-front"), gary.locks.map { it.lockId })
        assertEquals(AccessLevel.GUEST, gary.locks[0].accessLevel)
        assertEquals(ConfiguredValue.ON, gary.locks[0].entryCode)
        assertEquals(listOf("l-back"), invited.locks.map { it.lockId })
    }

    @Test
    fun invitedUserDevicesOfAHouseTheServerNoLongerHoldsAreAFailure() {
        val result = runBlocking { repo.managedInvitedUserDevices("h-gone", mutableListOf("inv-1")) }

        // The result is the message, so a failure shows what came back.
        assertTrue("$result", result is AuResult.Failure)
    }

    @Test
    fun removeUserFromHouseTakesTheUserOffEveryLockOfTheHouse() {
        val result = runBlocking { repo.removeUserFromHouse("h-home", "u-rita") }
        // The guest list is read again after the removal, so it shows the server's state at that
        // point.
        val guests = runBlocking { repo.guestList("h-home") }.value().guests

        assertTrue("$result", result is AuResult.Success)
        assertEquals(listOf("u-gary"), guests.map { it.id })
    }
}
