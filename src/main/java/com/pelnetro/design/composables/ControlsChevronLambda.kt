package com.pelnetro.design.composables

import androidx.compose.runtime.Composable
import com.pelnetro.design.theme.Icons

/**
 * Composable content showing a down-pointing chevron icon.
 */
internal object ControlsChevronLambda {
  /**
   * Held in an object, so every caller shares one lambda instance.
   */
  val instance: @Composable () -> Unit = {
    PelneTroIcon(icon = Icons.CHEVRON_DOWN)
  }
}
