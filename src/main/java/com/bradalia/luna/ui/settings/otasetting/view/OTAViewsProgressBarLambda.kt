package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

/**
 * Progress dock with fixed values: progress 0.5, step 1 of 2, indeterminate.
 */
internal object OTAViewsProgressBarLambda : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAProgressBarDock(otaProgress = 0.5f, current = 1, total = 2, isIndeterminate = true)
  }
}
