/*
 * Renders the password field with a fixed value and checks the text it shows as the visibility
 * toggle is tapped twice.
 */
package com.pelnetro.design.composables

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnetro.design.theme.MainTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PelneTroPasswordInputFieldTest {

    @get:Rule
    val compose = createComposeRule()

    /**
     * Matches a node whose editable text is exactly the given string.
     */
    private fun shows(text: String) =
        SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(text))

    @Test
    fun passwordIsMaskedUntilTheEyeIsTappedAndMaskedAgainOnTheNextTap() {
        compose.setContent {
            MainTheme { PelneTroPasswordInputField(value = "1234", onValueChange = {}) }
        }
        val field = compose.onNode(hasSetTextAction())
        // onNode needs a single match, so the toggle is the only clickable node that is not the
        // text field.
        val eye = compose.onNode(hasClickAction() and !hasSetTextAction())

        // While masked, each of the four characters shows as one bullet, U+2022.
        field.assert(shows("\u2022\u2022\u2022\u2022"))
        eye.performClick()
        field.assert(shows("1234"))
        eye.performClick()
        field.assert(shows("\u2022\u2022\u2022\u2022"))
    }
}
