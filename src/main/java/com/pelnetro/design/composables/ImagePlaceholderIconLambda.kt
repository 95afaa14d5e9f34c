/*
 * Provides image placeholder column content that draws a generic image icon, tinted in the
 * tertiary content color.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * Placeholder content showing a generic image icon.
 */
internal object ImagePlaceholderIconLambda {
  /**
   * The icon is square, with both width and height set to PlaceholderSmallHeight.
   */
  val instance: @Composable ColumnScope.() -> Unit = {
    PelneTroIcon(
      icon = Icons.IMAGE,
      modifier = Modifier.size(PlaceholderSmallHeight),
      tint = MainTheme.colors.contentTertiary,
    )
  }
}
