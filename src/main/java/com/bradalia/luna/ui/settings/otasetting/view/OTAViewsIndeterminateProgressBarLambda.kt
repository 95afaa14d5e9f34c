package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

/**
 * Passes isIndeterminate = false with current equal to total: progress 0.5, 1 of 1.
 */
internal object OTAViewsIndeterminateProgressBarLambda : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAProgressBarDock(otaProgress = 0.5f, current = 1, total = 1, isIndeterminate = false)
  }
}
