/*
 * Renders OTALoadingScreen with its back callback bound to the no-op OTALoadingNoOpAction.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTALoadingScreenContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTALoadingScreen(
      onBack = OTALoadingNoOpAction
    )
  }
}
