/*
 * Builds themed Compose progress indicators: linear bars for known and unknown progress, a
 * labelled bar, and a hand-drawn circular spinner that can also sit inside a dialog card.
 * PelneTroProgressBar animates toward the given fraction, picks the determinate or indeterminate
 * bar, and passes a rounded percent to ProgressTitle. SpinnerCircle runs four infinite animations
 * from one transition and combines them on a Canvas each frame into an arc of changing length over
 * a background ring. The private sizes and easing at the end are shared by the spinner's
 * animations and drawing helpers.
 */
package com.pelnetro.design.composables

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pelnetro.design.theme.MainTheme

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Fixed height of the card in PelneTroProgressSpinnerModal; the spinner and title are centred
 * vertically inside it.
 */
val ModalHeight: Dp = 132.dp

@Composable
fun ConnectingProgressBar(
    modifier: Modifier = Modifier,
) {
    // With no progress argument this bar runs the indeterminate animation; its height and 2dp clip
    // match ProgressBar, so switching between the two keeps the layout unchanged.
    LinearProgressIndicator(
        modifier = modifier
            .fillMaxWidth()
            .height(MainTheme.dimens.spacing8)
            .clip(RoundedCornerShape(CornerSize(2.dp))),
        color = MainTheme.colors.contentAccent,
        backgroundColor = MainTheme.colors.backgroundSecondary,
    )
}

@Composable
fun ProgressBar(modifier: Modifier = Modifier, progress: Float) {
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier
            .fillMaxWidth()
            .height(MainTheme.dimens.spacing8)
            .clip(RoundedCornerShape(CornerSize(2.dp))),
        color = MainTheme.colors.contentAccent,
        backgroundColor = MainTheme.colors.backgroundSecondary,
    )
}

@Composable
fun ProgressTitle(modifier: Modifier = Modifier, percent: Int? = null, text: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A null, zero or negative percent shows no percent label, only the text, so 0% is never
        // displayed.
        percent?.takeIf { it > 0 }?.let {
            PercentText(text = "$percent%")
        }

        CenteredText(text = text)
    }
}

@Composable
fun PelneTroProgressBar(modifier: Modifier = Modifier, progress: Float, text: String = "Updating...") {
    // animatedProgress eases from its previous value to each new progress, so both the bar and the
    // percent move smoothly instead of jumping.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    )

    // Rounds the animated fraction to a whole percent, e.g. 0.456 gives 45.6, then 46.
    val percent = (animatedProgress * 100).roundToInt()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The branch tests the raw progress, not the animated one, so setting progress to 0
        // switches to the indeterminate bar at once while the percent label can still show a value
        // until the animation reaches 0.
        if (progress > 0f) {
            ProgressBar(progress = animatedProgress)
        } else {
            ConnectingProgressBar()
        }

        ProgressTitle(modifier = Modifier.padding(top = MainTheme.dimens.spacing16), percent, text = text)
    }
}

@Composable
fun PelneTroProgressSpinner(modifier: Modifier = Modifier, text: String = "Loading...") {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SpinnerCircle(modifier = Modifier.padding(bottom = MainTheme.dimens.spacing16))
        // No percent is passed, so only the text appears under the spinner.
        ProgressTitle(text = text)
    }
}

@ExperimentalComposeUiApi
@Composable
fun PelneTroProgressSpinnerModal(text: String = "Loading", onDismiss: () -> Unit = {}) {
    // usePlatformDefaultWidth = false lets the card span the full width minus its horizontal
    // padding. The default onDismiss does nothing, so the dialog stays until the caller removes it
    // from composition.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(
            modifier = Modifier
                .padding(horizontal = MainTheme.dimens.spacing16)
                .height(ModalHeight)
                .fillMaxWidth(),
            shape = RoundedCornerShape(MainTheme.dimens.spacing8)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PelneTroProgressSpinner(text = text)
            }
        }
    }
}

@Composable
fun SpinnerCircle(modifier: Modifier = Modifier) {
    val color = MainTheme.colors.backgroundSecondary
    val springColor = MainTheme.colors.contentAccent

    // All four animations below share this transition.
    val transition = rememberInfiniteTransition()

    // Animation values as state.
    val currentArcStartAngle by transition.animateValue(
        0,
        5,
        Int.VectorConverter,
        infiniteRepeatable(
            tween(durationMillis = 6660, easing = LinearEasing)
        )
    )
    // Adds a steady spin of 0 to 286 degrees every 1332 ms, restarting from 0 on each repeat.
    val currentRotation by transition.animateFloat(
        0f,
        286f,
        infiniteRepeatable(
            tween(easing = LinearEasing, delayMillis = 0, durationMillis = 666 * 2)
        )
    )

    // Leading edge: rises with ProgressEasing from 0 to 290 during the first 666 ms, then holds
    // 290 until the cycle ends at 1332 ms.
    val currentSpringRotationStart by transition
        .animateFloat(
            0f,
            290f,
            infiniteRepeatable(
                keyframes {
                    durationMillis = 1332
                    0f at 0 with ProgressEasing
                    290f at 666
                }
            )
        )
    // Trailing edge: holds 0 for the first 666 ms, then rises with ProgressEasing to 290 at 1332
    // ms, so it is never ahead of the leading edge.
    val currentSpringRotationEnd by transition
        .animateFloat(
            0f,
            290f,
            infiniteRepeatable(
                keyframes {
                    durationMillis = 1332
                    0f at 666 with ProgressEasing
                    290f at 1332
                }
            )
        )

    // progressSemantics with no value marks the spinner as indeterminate for accessibility.
    Canvas(
        modifier
            .progressSemantics()
            .size(SpinnerSize)
            .focusable()
    ) {
        // Each step of the arc start jumps by 216 degrees around the circle.
        val startAngle = (currentArcStartAngle * 216f % 360f)
        // The arc grows to 290 degrees by 666 ms while the trailing edge stays at 0, then shrinks
        // back to 0 at 1332 ms as the trailing edge catches up.
        val sweep = abs(currentSpringRotationEnd - currentSpringRotationStart)
        // Subtracting 90 puts angle 0 at the top, because Canvas angles start at three o'clock.
        // For example, step 2 gives 432 % 360 = 72, so rotation = -18 + currentRotation.
        val rotation = -90f + startAngle + currentRotation
        drawSpinnerBackground(color)
        // The arc starts at the trailing edge plus rotation and sweeps clockwise, so it ends at
        // the leading edge plus rotation.
        drawSpinner(springColor, currentSpringRotationEnd + rotation, sweep)
    }
}

@Composable
private fun PercentText(text: String) {
    // The fixed 45dp width with end-aligned text keeps the neighbouring title in place as the
    // number of digits changes.
    PelneTroLabelMediumText(
        modifier = Modifier
            .width(45.dp)
            .padding(end = 6.dp),
        text = text,
        textAlign = TextAlign.End
    )
}

@Composable
private fun CenteredText(text: String) {
    PelneTroLabelMediumText(text = text, textAlign = TextAlign.Center)
}

private fun DrawScope.drawSpinnerBackground(color: Color) {
    drawCircle(color = color, style = Stroke(StrokeWidth.toPx()))
}

private fun DrawScope.drawSpinner(color: Color, startAngle: Float, sweep: Float) {
    drawArc(
        color = color,
        startAngle = startAngle,
        sweepAngle = sweep,
        useCenter = false,
        style = Stroke(StrokeWidth.toPx(), cap = StrokeCap.Round)
    )
}

/**
 * Used by both the ring and the arc, so the arc exactly covers the ring's stroke.
 */
private val StrokeWidth = 4.dp
private val SpinnerSize = 48.dp
/**
 * Applied only to the moving segment of each spring keyframe, which gives the edges their speed-up
 * and slow-down.
 */
private val ProgressEasing = CubicBezierEasing(0.4f, 0.0f, 0.2f, 1.0f)
