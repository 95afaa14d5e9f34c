package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

/**
 * Fixed values, not driven by state: progress 0.5, step 1 of 2, indeterminate.
 */
internal object OTAUpdatingScreenContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAUpdatingScreen(
      otaProgress = 0.5f,
      current = 1,
      total = 2,
      isIndeterminate = true,
      cancelButtonClick = OTAUpdatingNoOpAction
    )
  }
}
