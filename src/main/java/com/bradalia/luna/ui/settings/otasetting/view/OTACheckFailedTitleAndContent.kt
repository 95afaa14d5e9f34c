/*
 * Composable object that renders OTATitleAndContent with the firmware checking-failed title and
 * content string resources, and takes no parameters of its own.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R

internal object OTACheckFailedTitleAndContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTATitleAndContent(
      titleRes = R.string.firmware_checking_failed_title,
      contentRes = R.string.firmware_checking_failed_content,
    )
  }
}
