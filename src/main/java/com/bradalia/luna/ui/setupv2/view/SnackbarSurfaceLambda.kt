/*
 * Holds a composable lambda that places the progress dock on a flat Material surface with no
 * border, using the theme's medium shape and surface colour. The content colour is taken from the
 * default snackbar background, not from the surface colour.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.SnackbarDefaults
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

object SnackbarSurfaceLambda {
    val instance: @Composable () -> Unit = {
        Surface(
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colors.surface,
                contentColor = contentColorFor(SnackbarDefaults.backgroundColor),
                border = null,
                elevation = 0.dp,
                content = ProgressDockLambda.instance
        )
    }
}
