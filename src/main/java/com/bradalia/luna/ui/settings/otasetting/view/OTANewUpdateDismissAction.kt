/*
 * Back callback for the new-update screen; calling it has no effect.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTANewUpdateDismissAction : () -> Unit {
  override fun invoke() = Unit
}
