/*
 * Back callback for the cancel variant of the updating screen; invoking it does nothing.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTAUpdatingCancelAction : () -> Unit {
  override fun invoke() = Unit
}
