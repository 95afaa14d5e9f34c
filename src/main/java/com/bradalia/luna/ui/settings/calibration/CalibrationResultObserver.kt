/*
 * Connects a Boolean LiveData to a suspended coroutine: a true value resumes the continuation and
 * hides the activity's fragment frame.
 */
package com.bradalia.luna.ui.settings.calibration

import android.view.View
import androidx.lifecycle.Observer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class CalibrationResultObserver(private val continuation: CancellableContinuation<Unit>, private val activity: LockCalibrationActivity) : Observer<Boolean?> {
    override fun onChanged(success: Boolean?) {
        handleCalibrationSuccess(success)
    }

    private fun handleCalibrationSuccess(success: Boolean?) {
        // False and null are ignored, so the coroutine stays suspended until a true arrives.
        if (success == true) {
            continuation.resume(Unit)
            activity.fragmentFrame.visibility = View.GONE
        }
    }
}
