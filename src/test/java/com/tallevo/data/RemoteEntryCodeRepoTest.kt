/*
 * Covers RemoteEntryCodeRepo: generating a code and loading it for a user, refusing a code another
 * user already holds, disabling a code, adding an unverified user, and listing a house's locks
 * with one user's code. Results are checked on locks refetched through the remote repo. The tests
 * rely on Gary holding code 482913 in slot 1 on l-front when the server starts.
 */
package com.tallevo.data

import android.app.Application
import com.tallevo.August
import com.tallevo.StandInSdk
import com.tallevo.model.EntryCode
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.network.AuResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteEntryCodeRepoTest {
    private lateinit var repo: RemoteEntryCodeRepo

    @Before
    fun setUp() {
        StandInSdk.start()
        repo = August.getRemoteEntryCodeRepo()
    }

    private fun <T> AuResult<T>.value(): T = (this as AuResult.Success<*>).value as T

    private fun lock(id: String): Lock = runBlocking { August.getRemoteRepo().lock(id) }.value()

    /**
     * An EntryCode with only a code, a slot and a user carrying just an id; the repo calls get
     * nothing more about the user.
     */
    private fun codeFor(userId: String, code: String, slot: Int) = EntryCode().apply {
        this.code = code
        this.slot = slot
        user = User().apply { id = userId }
    }

    @Test
    fun aGeneratedCodeIsLoadedThroughIntentAndCommit() {
        // The server chooses both the code and the slot. They are then passed, unchanged, as
        // Rita's code to load.
        val generated = runBlocking { repo.generateEntryCodeForLock("l-front") }.value()

        // Loading returns codes grouped by state. Afterwards Gary's existing code and Rita's new
        // one must both be in LOADED, and Rita on the refetched lock must carry the generated
        // code.
        val codes = runBlocking { repo.loadEntryCodeStateForLock(lock("l-front"), codeFor("u-rita", generated.code!!, generated.slot!!)) }.value()

        // Only checks that the generated code differs from the one Gary already holds on this
        // lock.
        assertNotEquals("482913", generated.code)
        assertEquals(setOf("u-gary", "u-rita"), codes[EntryCodeState.LOADED]!!.map { it.user?.id }.toSet())
        assertEquals(generated.code, lock("l-front").users!!.single { it.id == "u-rita" }.entryCode?.code)
    }

    @Test
    fun aCodeOfAnotherUserIsRefusedAndADisabledCodeIsReported() {
        // Rita is offered Gary's code 482913, so the load must come back as a Failure.
        val taken = runBlocking { repo.loadEntryCodeStateForLock(lock("l-front"), codeFor("u-rita", "482913", 2)) }
        // Disabling Gary's own code in slot 1 must report him alone under DISABLED.
        val disabled = runBlocking { repo.disableEntryCodeStateForLock(lock("l-front"), codeFor("u-gary", "482913", 1)) }.value()

        assertTrue(taken is AuResult.Failure)
        assertEquals(listOf("u-gary"), disabled[EntryCodeState.DISABLED]!!.map { it.user?.id })
    }

    @Test
    fun anUnverifiedUserGetsACodeOnTheLock() {
        val newcomer = User().apply { firstName = "Uma"; lastName = "Unverified"; phone = "+15550000077" }

        // The returned entry code's user must also appear among l-back's users under the same id.
        val code = runBlocking { repo.createUnverifiedUserForEntryCode(newcomer, lock("l-back")) }.value()

        assertEquals("Uma", code.user?.firstName)
        assertTrue(lock("l-back").users!!.any { it.id == code.user?.id })
    }

    @Test
    fun houseLocksCarryTheEntryCodeOfTheAskedUser() {
        val locks = runBlocking { repo.getHouseLocksWithEntryCodesForUser("h-home", "u-gary") }.value()

        assertEquals(setOf("l-front", "l-back"), locks.map { it.id }.toSet())
        // Both locks of h-home come back, and Gary's user on l-front carries his code.
        assertEquals("482913", locks.single { it.id == "l-front" }.users!!.single { it.id == "u-gary" }.entryCode?.code)
    }
}
