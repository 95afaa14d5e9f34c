/*
 * Draws a segmented step indicator and a titled block around it. StepProgressBar puts one
 * StepSegment per step in a row, filling those below the completed count; StepProgressCombine
 * stacks that bar over a count-prefixed label and a scrollable description.
 */
package com.jalvelio.design.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalvelio.design.theme.black
import com.jalvelio.design.theme.gray20
import com.pelnetro.design.composables.PelneTroParagraphMediumText
import com.pelnetro.design.composables.PelneTroVerticalSpacer12
import com.pelnetro.design.composables.PelneTroVerticalSpacer28
import com.pelnetro.design.theme.MainTheme

val barHeight = 6.dp
val segmentSpacing = 6.dp
val contentTopPadding = 26.dp
val descriptionColor = black
val trackColor = gray20

@Composable
fun StepProgressBar(
    completed: Int,
    total: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Segments share the width equally, and index < completed fills them, so completed 2 of
        // total 4 fills the first two, while total 0 draws nothing.
        repeat(total) { index ->
            StepSegment(
                modifier = Modifier.weight(1f),
                selected = index < completed
            )
            // Spacers go only between segments, never after the last one.
            if (index < total - 1) Spacer(Modifier.width(segmentSpacing))
        }
    }
}

@Composable
fun StepProgressCombine(
    completed: Int,
    total: Int,
    @StringRes labelRes: Int,
    @StringRes descriptionRes: Int,
    modifier: Modifier = Modifier,
) = Column(
    modifier = modifier
        .padding(horizontal = MainTheme.dimens.spacing32)
        .padding(top = contentTopPadding),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    val scrollState = rememberScrollState()

    StepProgressBar(completed = completed, total = total)

    PelneTroVerticalSpacer28()

    // The count prefix appears only once a step is done: completed 0 shows just the label, while
    // completed 2 of 5 puts "2/5 " before it.
    val numerator = if (completed > 0) "$completed/$total " else ""
    EcosystemHeaderSmallText(text = numerator + stringResource(labelRes))

    PelneTroVerticalSpacer12()

    // Only the description scrolls, using the state remembered at the top of the column.
    PelneTroParagraphMediumText(
        modifier = Modifier.verticalScroll(scrollState),
        textRes = descriptionRes,
        color = descriptionColor,
    )
}

@Composable
fun StepSegment(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    // Progress is all or nothing, so each segment is either fully accent-coloured or shows only
    // the gray track.
    LinearProgressIndicator(
        progress = if (selected) 1f else 0f,
        modifier = modifier.height(barHeight),
        color = MainTheme.colors.contentAccent,
        backgroundColor = trackColor,
    )
}
