/*
 * Update callback for the new-update screen; invoke returns Unit and does nothing else.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTANewUpdateConfirmAction : () -> Unit {
  override fun invoke() = Unit
}
