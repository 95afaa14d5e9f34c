package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

/**
 * Passes showStep = false with current equal to total: progress 0.5, 1 of 1.
 */
internal object OTAViewsIndeterminateProgressBarLambda : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAProgressBarDock(progress = 0.5f, step = 1, totalSteps = 1, showStep = false)
  }
}
