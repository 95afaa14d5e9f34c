/*
 * Provides image placeholder column content that shows GIF in the tertiary content color.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.pelnetro.design.theme.MainTheme

/**
 * Placeholder content showing the text "GIF".
 */
internal object ImagePlaceholderGifLambda {

  /**
   * Held as a single val in an object, so every caller shares one lambda.
   */
  val instance: @Composable ColumnScope.() -> Unit = {
    PelneTroHeaderLargeText(
      text = "GIF",
      color = MainTheme.colors.contentTertiary
    )
  }
}
