/*
 * Renders OTASuccessScreen with its back callback bound to OTASuccessDoneAction, which does
 * nothing.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTASuccessScreenContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTASuccessScreen(
      onBack = OTASuccessDoneAction
    )
  }
}
