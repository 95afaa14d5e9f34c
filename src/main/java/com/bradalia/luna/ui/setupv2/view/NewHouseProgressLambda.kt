/*
 * Holds one shared composable lambda that shows the ecosystem circular progress indicator.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.runtime.Composable

object NewHouseProgressLambda {
    val instance: @Composable () -> Unit = {
        EcosystemCircularProgress()
    }
}
