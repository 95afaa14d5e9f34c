/*
 * Retry callback for the update-failed screen; invoke returns Unit without side effects.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTAFailedRetryAction : () -> Unit {
  override fun invoke() = Unit
}
