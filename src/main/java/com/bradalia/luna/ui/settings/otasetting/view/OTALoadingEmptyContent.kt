/*
 * Composable object whose invoke emits nothing, so it renders no UI.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTALoadingEmptyContent : @Composable () -> Unit {
  @Composable
  override fun invoke() = Unit
}
