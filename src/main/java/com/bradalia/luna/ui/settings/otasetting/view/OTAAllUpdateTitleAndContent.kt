/*
 * Shows OTATitleAndContent with the all-update title and content string resources, packaged as a
 * parameterless composable object for reuse.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R

internal object OTAAllUpdateTitleAndContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTATitleAndContent(
      titleRes = R.string.firmware_all_update_title,
      contentRes = R.string.firmware_all_update_content
    )
  }
}
