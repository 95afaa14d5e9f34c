/*
 * Drives PIN creation, change, deletion and refusal from the guest screen against a FakeLock that
 * SettingsTestSupport registers as in range. Each test then checks both sides: the server pins
 * array read through pinOf, and the FakeLock's slot-to-code map. Every test enters through open or
 * show, which builds the screen, clicks the eye switch and waits. Buttons and messages are found
 * by their exact rendered text. The porch lock starts with a code in slot 1, which the refusal,
 * change and delete tests depend on.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.bradalia.luna.Luna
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

/** The lock's owner creates, changes and deletes a guest's entry code over Bluetooth, from the guest's detail screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class PinCodeBleTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = SettingsTestSupport("u-ada").sync()
    /**
     * apply fills slot 1 before any screen opens. The last test expects u-ben's field to show
     * 246810, so that code is u-ben's, and the change test expects it to be overwritten in place.
     */
    private val porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05").apply { pins[1] = "246810" }

    @After
    fun stop() = app.close()

    /**
     * A record with no type counts as a pin, so records of other types for the same user, such as
     * fingerprints or cards, are skipped. The function returns null once the user has no pin
     * record, which the delete tests wait for.
     */
    private fun pinOf(userId: String) = app.data("locks", PORCH).getAsJsonArray("pins").map { it.asJsonObject }
        .firstOrNull { it["userID"].asString == userId && (it["type"]?.asString ?: "pin") == "pin" }

    private fun open(userId: String) {
        show(userId)
        // As the user does, wait for the screen to show the guest's code (loaded, or handed out by the server) before typing.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text?.matches(Regex("\\d{6}")) == true } }
    }

    /** Opens the guest's entry code and turns the eye switch on. */
    private fun show(userId: String) {
        val caller = Robolectric.buildActivity(Activity::class.java).get()
        Robolectric.buildActivity(GuestDetailActivity::class.java,
            GuestDetailActivity.getIntent(caller, PORCH, userId, CredentialType.PIN)).setup()
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        // onNode requires exactly one match, so this also asserts there is a single eye switch.
        // Turning it on reveals the code in the field.
        compose.onNode(isToggleable()).performClick()
    }

    /**
     * Polls until some node carries exactly this text; it fails after 10 000 ms.
     */
    private fun shows(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun newCodeIsLoadedOnTheLockAndCommitted() {
        // The server hands out a free code and slot for a guest who has none.
        open("u-cy")
        compose.onNode(hasText("Access v2 pin code button save: Access v2 entry code")).performClick()
        // The save runs asynchronously, so the test waits on the server record reaching the loaded
        // state rather than on the screen.
        SettingsTestSupport.waitFor { pinOf("u-cy")?.get("state")?.asString == "loaded" }
        val code = pinOf("u-cy")!!["pin"].asString
        // The lock must hold the server's code at the slot the server assigned. For example, a
        // record with slot 2 and pin 123456 needs porch.pins[2] to be 123456.
        assertEquals(code, porch.pins[pinOf("u-cy")!!["slot"].asInt])
        shows("Message save successfully")
    }

    @Test
    fun changedCodeReplacesTheOldOnTheLock() {
        open("u-ben")
        // Replacement clears the existing six digits, so the typed code does not append to the old
        // one.
        compose.onNode(hasSetTextAction()).performTextReplacement("135791")
        compose.onNode(hasText("Access v2 pin code button save: Access v2 entry code")).performClick()
        // u-ben's record is already loaded before the change, so waiting on the state alone could
        // pass at once; also requiring the pin ties the wait to the new code.
        SettingsTestSupport.waitFor { pinOf("u-ben")?.get("state")?.asString == "loaded" && pinOf("u-ben")?.get("pin")?.asString == "135791" }
        // Comparing the whole map shows the new code took over slot 1 without a second slot being
        // used.
        assertEquals(mapOf(1 to "135791"), porch.pins.toMap())
        shows("Message save successfully")
    }

    @Test
    fun deletedCodeLeavesTheLockAndTheServer() {
        open("u-ben")
        compose.onNode(hasText("Access v2 pin code button delete: ACCESS V2 ENTRY CODE")).performClick()
        // The dialog names the code it deletes.
        shows("Dialog confirm delete content: Access v2 entry code")
        compose.onNode(hasText("DIALOG BUTTON CONFIRM")).performClick()
        // null means the record left the server's pins array entirely, not that it was only
        // marked.
        SettingsTestSupport.waitFor { pinOf("u-ben") == null }
        // An empty map means slot 1 was cleared on the lock as well.
        assertEquals(emptyMap<Int, String>(), porch.pins.toMap())
        shows("Message delete successfully")
    }

    @Test
    fun codeWhoseEnablingWasCutShortIsDeleted() {
        // The app was cut off while turning the code back on: the server still has it as enabling.
        pinOf("u-ben")!!.addProperty("state", "enabling")
        open("u-ben")
        compose.onNode(hasText("Access v2 pin code button delete: ACCESS V2 ENTRY CODE")).performClick()
        // Waits for the dialog to compose before clicking, since onNode fails when nothing
        // matches.
        shows("DIALOG BUTTON CONFIRM")
        compose.onNode(hasText("DIALOG BUTTON CONFIRM")).performClick()
        SettingsTestSupport.waitFor { pinOf("u-ben") == null }
        shows("Message delete successfully")
    }

    @Test
    fun codeOfAnotherGuestIsRefused() {
        open("u-cy")
        // 246810 already sits in slot 1 for another guest, so saving it for u-cy must be rejected.
        compose.onNode(hasSetTextAction()).performTextReplacement("246810")
        compose.onNode(hasText("Access v2 pin code button save: Access v2 entry code")).performClick()
        shows("Entry code assigned to: 246810 Ben Builder")
        // Neither side changed: u-cy has no server record, and the lock still holds only slot 1.
        assertEquals(null, pinOf("u-cy"))
        assertEquals(mapOf(1 to "246810"), porch.pins.toMap())
    }

    @Test
    fun codeCannotBeTypedWhileItLoads() {
        // The stand-in holds every answer while its lock is taken, so the screen stays loading.
        synchronized(app.server) {
            show("u-ben")
            // Both conditions hold together only while the screen is loading: the switch is
            // already on but the text field is disabled, so nothing can be typed before the code
            // arrives.
            compose.waitUntil(10_000) {
                compose.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText) and isNotEnabled()).fetchSemanticsNodes().isNotEmpty()
            }
        }
        // Once the monitor is released the answers flow, and the field must end up enabled and
        // showing the loaded code.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and isEnabled() and hasText("246810")).fetchSemanticsNodes().isNotEmpty() }
    }

    private companion object {
        /**
         * The same id keys the FakeLock, the server's locks record and the screen's intent.
         */
        const val PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC"
    }
}
