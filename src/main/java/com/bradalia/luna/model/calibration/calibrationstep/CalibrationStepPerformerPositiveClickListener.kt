/*
 * Ends a suspended wait for a dialog choice by resuming it with POSITIVE on click, then has the
 * performer drop its click listeners.
 */
package com.bradalia.luna.model.calibration.calibrationstep

import android.view.View
import com.afollestad.materialdialogs.DialogAction
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CalibrationStepPerformerPositiveClickListener(
    private val cont: CancellableContinuation<DialogAction>,
    private val performer: CalibrationStepPerformer
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        cont.resume(DialogAction.POSITIVE)
        // Resuming a continuation twice throws, so the listeners are cleared once it has been
        // resumed.
        performer.nullifyClickListeners()
    }
}
