/*
 * Update-later callback for the new-update screen; invoke only returns Unit.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTANewUpdateLaterAction : () -> Unit {
  override fun invoke() = Unit
}
