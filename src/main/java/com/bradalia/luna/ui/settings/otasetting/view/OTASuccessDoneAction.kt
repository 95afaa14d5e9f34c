/*
 * Back callback for the success screen; invoke does nothing and returns.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTASuccessDoneAction : () -> Unit {
  override fun invoke() = Unit
}
