package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R

/**
 * Shows the checking-failed title and content as one shared instance with no parameters.
 */
internal object OTACheckFailedTitleAndContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTATitleAndContent(
      titleResId = R.string.firmware_checking_failed_title,
      contentResId = R.string.firmware_checking_failed_content,
    )
  }
}
