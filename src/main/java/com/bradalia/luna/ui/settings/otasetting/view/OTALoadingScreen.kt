/*
 * Shows the in-progress update state through OTAScreenLayout with a dots image and a loading
 * title.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.jalvelio.design.composables.Title
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

@Composable
fun OTALoadingPreview() {
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTALoadingScreen({})
    }
}

@Composable
fun OTALoadingScreen(
    onBack: () -> Unit,
) {
    // bottomContent is empty, so no retry or cancel is offered and onBack is the only way out of
    // this screen.
    OTAScreenLayout(
        imageRes = R.drawable.ic_circle_triple_dots,
        centerContent = { Title(text = stringResource(id = R.string.uppercase_loading)) },
        bottomContent = {},
        onBack = onBack
    )
}
