/*
 * Drives the enroll button and progress bar through three states: disabled with no spinner,
 * enabled with no spinner, and disabled while the spinner shows. GONE drops the idle spinner from
 * the layout.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.view.View
import android.widget.Button
import android.widget.ProgressBar

class OrchestraEnrollmentViewWrapper(
    val mEnrollBtn: Button,
    val mProgressBar: ProgressBar
) {

    fun setUnableToEnroll() {
        mEnrollBtn.isEnabled = false
        mProgressBar.visibility = View.GONE
    }

    fun setReadyToEnroll() {
        mEnrollBtn.isEnabled = true
        mProgressBar.visibility = View.GONE
    }

    fun setEnrolling() {
        mEnrollBtn.isEnabled = false
        mProgressBar.visibility = View.VISIBLE
    }
}
