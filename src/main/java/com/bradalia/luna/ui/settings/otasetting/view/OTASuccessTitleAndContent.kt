/*
 * Renders OTATitleAndContent with the update-success title and content strings, following the same
 * pattern as the failed and check-failed title objects.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R

internal object OTASuccessTitleAndContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTATitleAndContent(
      titleRes = R.string.firmware_update_success_title,
      contentRes = R.string.firmware_update_success_content
    )
  }
}
