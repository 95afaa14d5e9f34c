/*
 * Back callback for the plain updating screen; invoke only returns Unit.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTAUpdatingNoOpAction : () -> Unit {
  override fun invoke() = Unit
}
