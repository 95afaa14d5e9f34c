package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

/**
 * Same fixed values as OTAUpdatingScreenContent. Only the cancel handler object differs.
 */
internal object OTAUpdatingScreenContentWithCancel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAUpdatingScreen(
      otaProgress = 0.5f,
      current = 1,
      total = 2,
      isIndeterminate = true,
      cancelButtonClick = OTAUpdatingCancelAction
    )
  }
}
