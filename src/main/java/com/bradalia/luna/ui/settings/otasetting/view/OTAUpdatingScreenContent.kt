package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

/**
 * Fixed values, not driven by state: progress 0.5, step 1 of 2, step shown.
 */
internal object OTAUpdatingScreenContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAUpdatingScreen(
      progress = 0.5f,
      currentUpdateIndex = 1,
      totalUpdates = 2,
      showProgressStep = true,
      onBack = OTAUpdatingNoOpAction
    )
  }
}
