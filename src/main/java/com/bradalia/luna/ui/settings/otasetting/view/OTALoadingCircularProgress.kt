/*
 * Wraps EcosystemCircularProgress in a composable object so that it can be passed as a progress
 * indicator slot.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.ui.setupv2.view.EcosystemCircularProgress

internal object OTALoadingCircularProgress : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    EcosystemCircularProgress()
  }
}
