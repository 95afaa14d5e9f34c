/*
 * Retry callback for the check-failed screen; invoke just returns Unit.
 */
package com.bradalia.luna.ui.settings.otasetting.view

internal object OTACheckFailedRetryAction : () -> Unit {
  override fun invoke() = Unit
}
