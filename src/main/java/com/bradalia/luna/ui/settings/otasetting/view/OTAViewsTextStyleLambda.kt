/*
 * Composable object that draws the given string as black Text in the theme's labelMedium style,
 * with the weight set to Normal.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.pelnetro.design.theme.MainTheme

internal object OTAViewsTextStyleLambda : @Composable (String) -> Unit {
  @Composable
  override fun invoke(text: String) {
    // copy keeps every other labelMedium property and replaces only the font weight.
    val style = MainTheme.typography.labelMedium.copy(fontWeight = FontWeight.Normal)
    Text(text = text, color = Color.Black, style = style)
  }
}
