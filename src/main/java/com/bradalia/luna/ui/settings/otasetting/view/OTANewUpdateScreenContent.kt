/*
 * Renders OTANewUpdateScreen with three fixed callbacks for back, update and update-later, each a
 * singleton object whose invoke does nothing.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTANewUpdateScreenContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTANewUpdateScreen(
      onBack = OTANewUpdateDismissAction,
      onUpdate = OTANewUpdateConfirmAction,
      onUpdateLater = OTANewUpdateLaterAction,
    )
  }
}
