/*
 * Dismiss callback for the check-failed screen; invoking it has no effect.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTACheckFailedDismissAction : () -> Unit {
  override fun invoke() = Unit
}
