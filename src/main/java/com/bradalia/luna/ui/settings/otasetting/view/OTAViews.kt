/*
 * Provides Jetpack Compose building blocks for the firmware update screens. OTAScreenLayout gives
 * a top bar with a back arrow, a header image and two slots: the caller's center content, and
 * bottom content pinned to the bottom edge. The title, paragraph, info-line, progress-dock and
 * dialog composables are meant to fill those slots. Callers pass resource ids, values and
 * callbacks. The only state kept here is the animation state inside OTAProgressBarDock, which
 * turns a progress fraction into an animated bar and a rounded percentage label.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.bradalia.luna.R
import com.bradalia.luna.ui.widgets.EcosystemParagraphLayout
import com.bradalia.luna.ui.widgets.LinearRoundedProgressIndicator
import com.jalvelio.design.composables.EcosystemHeaderSmallText
import com.jalvelio.design.composables.EcosystemTopBar
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.jalvelio.design.theme.black
import com.jalvelio.design.theme.gray100
import com.pelnetro.design.composables.PelneTroHorizontalSpacer8
import com.pelnetro.design.composables.PelneTroVerticalSpacer28
import com.pelnetro.design.composables.PelneTroVerticalSpacer48
import com.pelnetro.design.composables.PelneTroVerticalSpacer8
import com.pelnetro.design.theme.FontStyles
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

import kotlin.math.roundToInt

/**
 * Expects progress as a fraction where 1 means complete, because it is multiplied by 100 for the
 * label. The label and the bar read the same animated value, so they always agree. step and
 * totalSteps are formatted into the step text unchecked and are used only when showStep is true.
 */
@Composable
fun OTAProgressBarDock(
    modifier: Modifier = Modifier,
    progress: Float,
    step: Int,
    totalSteps: Int,
    showStep: Boolean
) {
    // Each new progress value restarts a tween from the current displayed value, so percentage
    // lags the target while it animates.
    val percentage by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    )
    // A zero progress is shown directly instead of the animated value
    val animatedPercentage = if (progress < Float.MIN_VALUE) progress else percentage
    // Float.MIN_VALUE is the smallest positive Float, so the check above matches zero and any
    // negative value and skips the animation. For example, a reset from 0.8 to 0 shows 0% at once
    // instead of counting down. Rounding is to the nearest whole percent: 0.456 becomes 45.6,
    // which rounds to 46.
    val progressValue = (animatedPercentage * 100).roundToInt()

    Column(
        modifier = modifier
            .padding(horizontal = MainTheme.dimens.spacing32)
            .padding(vertical = MainTheme.dimens.spacing16),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Row(
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(id = R.string.value_percent, progressValue),
                color = black,
                textAlign = TextAlign.Center,
                style = FontStyles.paragraphSmall.copy(
                    fontWeight = FontWeight.Medium
                )
            )
            if (showStep) {
                PelneTroHorizontalSpacer8()
                Text(
                    text = stringResource(id = R.string.ota_updating_step, step, totalSteps),
                    color = gray100,
                    textAlign = TextAlign.Center,
                    style = FontStyles.paragraphSmall.copy(
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }

        PelneTroVerticalSpacer8()

        // The caller's modifier is applied here as well as on the outer Column, so any padding or
        // size it carries affects both. The bar's height and corner radius come from dimension
        // resources.
        LinearRoundedProgressIndicator(
            progress = animatedPercentage,
            modifier = modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.dp_six))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.dp_ten))),
            progressColor = MainTheme.colors.contentAccent,
            bgColor = MainTheme.colors.backgroundDisabled
        )
        PelneTroVerticalSpacer28()
    }
}

@Composable
@Suppress("UNUSED")
fun OTAProgressBarDockPreview() {
    // Assigns MainTheme.currentTheme before entering MainTheme, so the preview renders with that
    // theme.
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTAProgressBarDock(
            progress = 0.1f,
            step = 1,
            totalSteps = 2,
            showStep = true
        )
    }
}

@Composable
@Suppress("UNUSED")
fun OTAProgressBarDockSingleUpdatePreview() {
    // With showStep false only the percentage label is drawn, so the step values passed here never
    // show.
    MainTheme.currentTheme = Theme.GatemanChina
    MainTheme {
        OTAProgressBarDock(
            progress = 0.1f,
            step = 1,
            totalSteps = 2,
            showStep = false
        )
    }
}

/**
 * The top bar title is fixed to the firmware update string, and its left arrow calls onBack. The
 * content Column fills the screen on the primary background colour.
 */
@Composable
fun OTAScreenLayout(
    @DrawableRes imageRes: Int,
    centerContent: @Composable () -> Unit,
    bottomContent: @Composable () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    Scaffold(
        topBar = {
            EcosystemTopBar(
                isLight = false,
                title = stringResource(id = R.string.activity_firmware_update_title),
                navIcon = Icons.ARROW_LEFT.resId,
                onNavigationClick = onBack
            )
        },
        content = {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .background(MainTheme.colors.backgroundPrimary),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PelneTroVerticalSpacer48()
                // The image is decorative: a null contentDescription keeps accessibility services
                // from announcing it.
                Image(painter = painterResource(id = imageRes), contentDescription = null)
                PelneTroVerticalSpacer48()
                centerContent()
                // The weighted Spacer takes all height left after the image and centerContent,
                // which pushes bottomContent to the bottom of the screen. Without it,
                // bottomContent would sit directly under centerContent.
                Spacer(Modifier.weight(1f))
                bottomContent()
            }
        }
    )
}

/**
 * Shows a small header from titleRes, then the contentRes text in black, both left-aligned within
 * 32-dp side padding.
 */
@Composable
fun OTATitleAndContent(
    @StringRes titleRes: Int,
    @StringRes contentRes: Int,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MainTheme.dimens.spacing32),
        horizontalAlignment = Alignment.Start
    ) {
        EcosystemHeaderSmallText(
            modifier = Modifier.padding(vertical = MainTheme.dimens.spacing12),
            text = stringResource(id = titleRes)
        )
        Text(
            text = stringResource(id = contentRes),
            color = Color.Black,
            style = MainTheme.typography.labelMedium
                .copy(
                    fontWeight = FontWeight.Normal
                )
        )
    }
}

/**
 * A small info line: an info icon beside the text, centred on it unless [iconAlignFlag] is false,
 * which puts it at the top of the first line.
 */
@Composable
fun OTATextViewInfoSmall(@StringRes textRes: Int, iconAlignFlag: Boolean = true) {
    Row(
        modifier = Modifier.padding(horizontal = MainTheme.dimens.spacing32),
        verticalAlignment = if (iconAlignFlag) Alignment.CenterVertically else Alignment.Top
    ) {
        Image(painter = painterResource(id = Icons.INFO_CIRCLE.resId), contentDescription = null)
        PelneTroHorizontalSpacer8()
        Text(text = stringResource(id = textRes), color = black, style = FontStyles.paragraphSmall)
    }
}

@Composable
fun OTATitleAndParagraph(
    @StringRes titleRes: Int,
    @ArrayRes itemsRes: Int,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MainTheme.dimens.spacing32),
        horizontalAlignment = Alignment.Start
    ) {
        EcosystemHeaderSmallText(
            modifier = Modifier.padding(vertical = MainTheme.dimens.spacing12),
            text = stringResource(id = titleRes)
        )
        // The array is read here, in addition to EcosystemParagraphLayout getting the same id, so
        // that each item's position can be looked up when its number is drawn.
        val items = stringArrayResource(id = itemsRes)
        // Each item's number comes from indexOf, which returns the first matching string. Items
        // with identical text therefore share a number: ["A","B","A"] is labelled 1., 2., 1. The
        // caller's modifier is reused on this inner layout as well as on the outer Column.
        EcosystemParagraphLayout(
            arrayResourceId = itemsRes,
            verticalSpace = MainTheme.dimens.spacing8,
            modifier = modifier.padding(vertical = MainTheme.dimens.spacing8),
        ) { item ->
            Text(
                text = "${items.indexOf(item) + 1}.",
                color = Color.Black,
                style = FontStyles.paragraphSmall,
            )
            PelneTroHorizontalSpacer8()

            Text(
                text = item,
                color = Color.Black,
                style = FontStyles.paragraphSmall
            )
        }
    }
}

/**
 * Uses fixed title and message strings with confirm and cancel buttons, and hands each button's
 * callback straight to EcosystemAlertDialog. The caller decides what confirming or dismissing
 * does, including hiding the dialog.
 */
@Composable
fun OTAUpdateInterruptDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    EcosystemAlertDialog(
        titleRes = R.string.ota_update_interrupt_dialog_title,
        messageRes = R.string.ota_update_interrupt_dialog_content,
        confirmTextRes = R.string.dialog_button_confirm,
        dismissTextRes = R.string.dialog_button_cancel,
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}
