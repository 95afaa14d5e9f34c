/*
 * Opens the guest detail screen under Robolectric with an intent naming a lock, a guest and the
 * PIN credential type, then checks what it shows through Compose semantics rather than view ids.
 * Each test first waits for a toggleable node, the eye switch, because the screen composes only
 * after its data arrives. Every waitUntil polls for up to 10 000 ms. The SettingsTestSupport field
 * is synced when the test instance is built, so this happens before any screen opens, and it is
 * closed after each test.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import android.app.Activity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.settings.SettingsTestSupport
import com.bradalia.luna.ui.settings.accessManagement.GuestDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A guest's entry code, opened by the lock's owner from the guest's detail screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class AccessPinCodeTest {
    /**
     * createEmptyComposeRule sets no content of its own; it attaches to whatever Compose hierarchy
     * the Robolectric-built activity creates, so each test must start the activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val standIn = SettingsTestSupport("u-olivia").sync()

    @After
    fun stop() = standIn.close()

    @Test
    fun guestsEntryCodeShows() {
        // This plain activity only supplies a Context for getIntent; it is never set up.
        val caller = Robolectric.buildActivity(Activity::class.java).get()
        // The guest has no profile picture.
        Robolectric.buildActivity(GuestDetailActivity::class.java,
            GuestDetailActivity.getIntent(caller, "l-front", "u-gary", CredentialType.PIN)).setup()
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        // The title names the guest, the lock and the code.
        val title = caller.getString(R.string.access_v2_pin_code_title, "Gary", "Front Door", caller.getString(R.string.access_v2_entry_code))
        // The format takes three arguments in this order: the guest's name, the lock's name, then
        // the resolved entry-code label. If any of them differs from the screen, the wait times
        // out.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(title)).fetchSemanticsNodes().isNotEmpty() }
        // The code shows once the eye switch is on: the one the seed loaded on the lock.
        compose.onNode(isToggleable()).performClick()
        // Requiring hasSetTextAction as well as the text places the digits in the editable field,
        // not in some label.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText("482913")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun turningTheScreenKeepsOneCode() {
        val caller = Robolectric.buildActivity(Activity::class.java).get()
        val screen = Robolectric.buildActivity(GuestDetailActivity::class.java,
            GuestDetailActivity.getIntent(caller, "l-front", "u-gary", CredentialType.PIN)).setup()
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        // recreate() destroys the activity and builds it again, as a configuration change would,
        // so the second wait proves the screen composes again afterwards.
        screen.recreate()
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        // Letting recomposition settle first means a duplicate switch composed late would still be
        // counted.
        compose.waitForIdle()
        // A count of exactly one shows that the recreated screen holds a single code entry, not
        // one per creation.
        assertEquals(1, compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size)
    }
}
