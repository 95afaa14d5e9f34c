/*
 * Draws a section header in a ConstraintLayout: a title, an optional subtitle below it and an
 * optional clickable action text at the end, on the theme's primary background with spacing16 side
 * padding. createRefs supplies one reference per child. Each child gets its placement from a
 * constraint object (TitleConstraints, SubtitleConstraints or ActionConstraints) passed to
 * constrainAs. The subtitle and action anchor to the title's reference.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.pelnetro.design.theme.MainTheme

@ExperimentalComposeUiApi
@Composable
fun PelneTroSectionHeader(
    title: String,
    subtitle: String? = null,
    action: String? = null,
    onActionClick: () -> Unit = EmptyClickAction
) {
    val spacing64 = MainTheme.dimens.spacing64
    // Height grows by 22.dp only for non-empty subtitle text, so a header with a subtitle is
    // spacing64 + 22.dp tall.
    val modifier = Modifier
        .background(MainTheme.colors.backgroundPrimary)
        .padding(start = MainTheme.dimens.spacing16, end = MainTheme.dimens.spacing16)
        .height(
            if (subtitle.isNullOrEmpty())
                spacing64
            else
                spacing64 + 22.dp
        )
    ConstraintLayout(modifier = modifier) {
        val (titleRef, subTitleRef, actionRef) = createRefs()
        val spacing8 = MainTheme.dimens.spacing8
        PelneTroHeaderSmallText(
            modifier = Modifier.fillMaxWidth().constrainAs(
                ref = titleRef,
                constrainBlock = remember(subtitle, spacing8) {
                    TitleConstraints(
                        subtitle = subtitle,
                        spacing8 = spacing8
                    )
                }
            ),
            text = title,
        )
        // A non-null but empty subtitle is still composed, while the height and the title and
        // action constraints treat it as absent.
        if (subtitle != null) {
            Subtitle(
                modifier = Modifier.constrainAs(
                    ref = subTitleRef, constrainBlock = remember(titleRef) {
                        SubtitleConstraints(
                            titleRef = titleRef
                        )
                    }
                ),
                text = subtitle
            )
        }
        // onActionClick is passed positionally after the named text argument.
        if (action != null)
            ActionText(
                modifier = Modifier.constrainAs(
                    ref = actionRef, constrainBlock = remember(subtitle, titleRef, subTitleRef) {
                        ActionConstraints(
                            subtitle = subtitle, titleRef = titleRef, subTitleRef = subTitleRef
                        )
                    }
                ),
                text = action,
                onActionClick, )
    }
}
