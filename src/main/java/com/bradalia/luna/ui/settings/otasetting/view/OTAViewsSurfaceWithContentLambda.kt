/*
 * Places OTAViewsIndeterminateProgressBarLambda inside a Material Surface, so the single-step
 * progress dock with the step hidden draws on the surface color.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal object OTAViewsSurfaceWithContentLambda : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Surface(content = OTAViewsIndeterminateProgressBarLambda)
  }
}
