/*
 * Back callback for the update-failed screen; invoke does nothing and returns Unit.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTAFailedDismissAction : () -> Unit {
  override fun invoke() = Unit
}
