/*
 * Renders OTATitleAndContent with the update-failed title and content strings, as a parameterless
 * composable object usable wherever a content lambda is expected.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R

internal object OTAFailedTitleAndContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTATitleAndContent(
      titleRes = R.string.firmware_update_failed_title,
      contentRes = R.string.firmware_update_failed_content,
    )
  }
}
