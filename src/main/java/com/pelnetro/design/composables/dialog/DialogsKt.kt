/*
 * Builds themed alert dialogs on top of Compose's Dialog window. PelneTroBaseDialog draws the
 * shared frame: a rounded, themed column holding an optional icon, title and text, then a fixed
 * gap and a caller-supplied button slot. The two-button and three-button variants pass their own
 * button layouts into that slot and forward properties and onDismiss unchanged. DialogTextButton
 * renders every action as an upper-cased text button.
 */
package com.pelnetro.design.composables.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelnetro.design.composables.PelneTroDialogActionText
import com.pelnetro.design.composables.PelneTroDialogContentText
import com.pelnetro.design.composables.PelneTroDialogHeaderText
import com.pelnetro.design.composables.PelneTroIcon
import com.pelnetro.design.composables.PelneTroVerticalSpacer16
import com.pelnetro.design.composables.PelneTroVerticalSpacer4
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

// Space between the dialog's text content and its buttons.
val BUTTON_TOP = 44.dp

/**
 * Puts both buttons in one end-aligned row, left then right, with no spacer between them. A click
 * only runs that button's callback; the dialog stays on screen until the caller stops composing
 * it.
 */
@Composable
fun PelneTroAlertDialog(
    modifier: Modifier = Modifier,
    title: String?,
    text: String?,
    icons: Icons? = null,
    leftButtonText: String,
    rightButtonText: String,
    properties: DialogProperties = DialogProperties(),
    onLeftClick: () -> Unit = {},
    onRightClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // Arguments after modifier bind by position, so they must follow PelneTroBaseDialog's
    // parameter order; title and text are both String?, so swapping them would still compile.
    PelneTroBaseDialog(
        modifier = modifier,
        title,
        text,
        icons,
        properties,
        onDismiss
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            DialogTextButton(leftButtonText, onLeftClick)
            DialogTextButton(rightButtonText, onRightClick)
        }
    }
}

/**
 * onDismiss becomes the window's onDismissRequest, so dismiss gestures allowed by properties only
 * report the request. Hiding the dialog is up to the caller. Callers supply the buttons lambda,
 * which is drawn last.
 */
@Composable
fun PelneTroBaseDialog(
    modifier: Modifier = Modifier,
    title: String?,
    text: String?,
    icons: Icons? = null,
    properties: DialogProperties = DialogProperties(),
    onDismiss: () -> Unit = {},
    buttons: @Composable () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = properties
    ) {
        // Clipping comes before background so the fill follows the rounded corners; the bottom
        // padding adds space below the buttons.
        Column(
            modifier = modifier
                .clip(RoundedCornerShape(MainTheme.dimens.spacing4))
                .background(MainTheme.colors.backgroundPrimary)
                .padding(bottom = MainTheme.dimens.spacing8),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.padding(
                    start = MainTheme.dimens.spacing24,
                    top = MainTheme.dimens.spacing24,
                    end = MainTheme.dimens.spacing16,
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = if (icons == null) Alignment.Start else Alignment.CenterHorizontally
            ) {
                if (icons != null) {
                    PelneTroIcon(
                        modifier = Modifier.size(MainTheme.dimens.spacing24),
                        icon = icons
                    )
                    PelneTroVerticalSpacer16()
                }
                title?.let {
                    PelneTroDialogHeaderText(text = it)
                }

                // The gap appears only when both strings are present, so a lone title or lone text
                // gets no extra space. If both are null, this column holds at most the icon and
                // its spacer.
                if (title != null && text != null)
                    PelneTroVerticalSpacer16()

                if (text != null) {
                    PelneTroDialogContentText(text = text)
                }
            }

            // Added even when title and text are both null, so the buttons always sit this far
            // below the content column.
            Spacer(modifier = Modifier.height(BUTTON_TOP))

            buttons()
        }
    }
}

/**
 * Stacks three buttons vertically and end-aligned, top to bottom, with PelneTroVerticalSpacer4
 * between each pair. Like the two-button variant, clicks only run their callbacks.
 */
@Composable
fun PelneTroTripleButtonsAlertDialog(
    modifier: Modifier = Modifier,
    title: String?,
    text: String?,
    icons: Icons? = null,
    topButtonText: String,
    midButtonText: String,
    botButtonText: String,
    properties: DialogProperties = DialogProperties(),
    onTopClick: () -> Unit = {},
    onMidClick: () -> Unit = {},
    onBottomClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    PelneTroBaseDialog(
        modifier = modifier,
        title,
        text,
        icons,
        properties,
        onDismiss
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = MainTheme.dimens.spacing8),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            DialogTextButton(topButtonText, onTopClick)
            PelneTroVerticalSpacer4()
            DialogTextButton(midButtonText, onMidClick)
            PelneTroVerticalSpacer4()
            DialogTextButton(botButtonText, onBottomClick)
        }
    }
}

@Composable
fun DialogTextButton(
    text: String,
    onClick: () -> Unit = {}
) {
    TextButton(
        onClick = onClick
    ) {
        // Kotlin's uppercase() ignores the device locale, so a label such as "ok" always shows as
        // "OK".
        PelneTroDialogActionText(text = text.uppercase())
    }
}
