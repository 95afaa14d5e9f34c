/*
 * Renders OTATitleAndParagraph with the updating title string and an array resource that supplies
 * the paragraph items, as a parameterless composable object.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R

internal object OTAUpdatingTitleAndParagraph : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTATitleAndParagraph(
      titleRes = R.string.ota_updating_title,
      itemsRes = R.array.ota_updating_content
    )
  }
}
