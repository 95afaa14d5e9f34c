/*
 * Renders OTANoUpdateScreen as a reusable composable object, with its back callback bound to a
 * no-op object.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTAAllUpdateNoUpdateScreen : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTANoUpdateScreen(
      onBack = OTAAllUpdateNoOpAction
    )
  }
}
