/*
 * Clickable text span that opens the device installation web view for the lock being calibrated,
 * passing its serial and whether it is standalone.
 */
package com.bradalia.luna.model.calibration.calibrationstep

import android.text.style.ClickableSpan
import android.view.View
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity

class CalibrationStepPerformerBodyContentSpan(private val performer: CalibrationStepPerformer) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // Started from the performer's activity, while the intent is built with the application
        // context.
        performer.activity.startActivity(
            DeviceInstallationWebviewActivity.createIntent(
                performer.activity.applicationContext,
                null,
                performer.calibrator.lock.serial,
                null,
                performer.calibrator.lockCapabilities.isStandalone,
                230,
                true
            )
        )
    }
}
