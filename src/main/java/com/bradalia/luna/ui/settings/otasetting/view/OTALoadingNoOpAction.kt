/*
 * Back callback given to the loading screen; invoking it does nothing.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTALoadingNoOpAction : () -> Unit {
  override fun invoke() = Unit
}
