/*
 * Renders StepProgressCombine with two of four steps done and checks its two labels and its four
 * segments. It then sets completed to 0 and checks them again.
 */
package com.jalvelio.design.composables

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnetro.design.theme.ColorPalette
import com.pelnetro.design.theme.MainTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StepProgressCombineTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun completedStepsFillTheirSegmentsAndPrefixTheLabelOnlyOnceOneIsDone() {
        // This is Compose state, so assigning it below recomposes the content before the next
        // assertion.
        var completed by mutableIntStateOf(2)
        compose.setContent {
            MainTheme(palette = ColorPalette.YALE_CHINA) {
                StepProgressCombine(completed, 4, android.R.string.ok, android.R.string.cancel)
            }
        }
        // Each segment is a progress bar that is either full, at 1 in the range 0 to 1, or empty,
        // at 0.
        val filled = hasProgressBarRangeInfo(ProgressBarRangeInfo(1f, 0f..1f))
        val empty = hasProgressBarRangeInfo(ProgressBarRangeInfo(0f, 0f..1f))

        // With steps done, the first label gets the count prefix "2/4 ", while the second label
        // has no prefix.
        compose.onNodeWithText("2/4 OK").assertExists()
        compose.onNodeWithText("Cancel").assertExists()
        compose.onAllNodes(filled).assertCountEquals(2)
        compose.onAllNodes(empty).assertCountEquals(2)

        completed = 0
        // At 0 steps done the prefix is gone and no segment is full.
        compose.onNodeWithText("OK").assertExists()
        compose.onAllNodes(filled).assertCountEquals(0)
    }
}
