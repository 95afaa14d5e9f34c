/*
 * Launches the fingerprint list activity with Robolectric for one lock and one user. It then waits
 * up to ten seconds for a Compose node showing the seed's fingerprint name. The empty compose rule
 * sets no content of its own; it only finds nodes in the activity the test starts.
 */
package com.bradalia.luna.ui.settings.accessManagement.fingerprint

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.bradalia.luna.Luna
import com.bradalia.luna.ui.settings.SettingsTestSupport
import com.bradalia.luna.ui.settings.accessManagement.AccessFingerprintListActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A guest's fingerprints on a lock, as the access screen's fingerprint row opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class FingerprintListTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val standIn = SettingsTestSupport("u-olivia").sync()

    @After
    fun stop() = standIn.close()

    @Test
    fun guestsFingerprintsAreListed() {
        // The controller is not kept: the test only needs the activity created and shown so its
        // Compose tree exists.
        Robolectric.buildActivity(AccessFingerprintListActivity::class.java,
            AccessFingerprintListActivity.getIntent(Luna.getApp(), "l-front", "u-gary")).setup()
        // The seed's fingerprint, by the name it was given.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Right thumb")).fetchSemanticsNodes().isNotEmpty() }
    }
}
