/*
 * Renders OTATitleAndParagraph using the checking-update title string and a string array resource
 * for its items, rather than a single content string.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R

internal object OTANewUpdateTitleAndParagraph : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTATitleAndParagraph(
      titleRes = R.string.firmware_checking_update_title,
      itemsRes = R.array.firmware_checking_update_content
    )
  }
}
