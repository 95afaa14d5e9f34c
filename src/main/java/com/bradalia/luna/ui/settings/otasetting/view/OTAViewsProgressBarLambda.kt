package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

/**
 * Progress dock with fixed values: progress 0.5, step 1 of 2, step shown.
 */
internal object OTAViewsProgressBarLambda : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAProgressBarDock(progress = 0.5f, step = 1, totalSteps = 2, showStep = true)
  }
}
