/*
 * Shared callback object whose invoke returns Unit and does nothing.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTAAllUpdateNoOpAction : () -> Unit {
  override fun invoke() = Unit
}
