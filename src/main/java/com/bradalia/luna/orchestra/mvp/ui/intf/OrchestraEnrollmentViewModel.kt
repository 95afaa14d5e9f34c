/*
 * Describes the enrollment view model, prepared with the user id, whose compatibility check and
 * opt-in results are pushed to a nullable Callbacks listener, each with one success and one
 * failure method.
 */
package com.bradalia.luna.orchestra.mvp.ui.intf

import com.bradalia.luna.utils.intf.Prepareable

interface OrchestraEnrollmentViewModel : Prepareable<OrchestraEnrollmentViewModel.Data> {
    fun checkOrchestraCompatibility()

    fun enrollInOrchestraServices()

    fun setListener(listener: Callbacks?)

    interface Callbacks {
        fun onUserCompatibility(isCompatible: Boolean)

        fun onCompatibilityCheckFailed(error: Throwable)

        fun onOptInSuccess()

        fun onOptInFailure(error: Throwable)
    }

    data class Data(
            val userId: String
    )
}
