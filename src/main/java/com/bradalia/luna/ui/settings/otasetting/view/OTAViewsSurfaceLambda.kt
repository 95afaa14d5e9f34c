/*
 * Places OTAViewsProgressBarLambda inside a Material Surface, so the fixed two-step progress dock
 * draws on the surface background.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal object OTAViewsSurfaceLambda : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Surface(content = OTAViewsProgressBarLambda)
  }
}
