/*
 * Defines a closed set of setup-flow screen steps, each carrying the identifiers and outcome that
 * its screen needs, made Parcelable through @Parcelize so a step can be written to a Parcel and
 * rebuilt. Every field has a default, so any step can be built with no arguments, and fields are
 * var, so holders can change a step in place. No subtype here overrides parentIsLogicNode, so each
 * one reports false.
 */
package com.bradalia.luna.ui.setupv2.model

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.android.parcel.Parcelize

/**
 * Simple sealed subtypes for holding identifying information for each screen in the set up flow.
 */
//TODO get rid of the Setup step prefix
sealed class SetupLockSteps(open val parentIsLogicNode: Boolean = false): Parcelable {

    @Parcelize
    data class RegistrationIntroduction(
            var serialNumber: String? = null,
            var universalDeviceId: String? = null,
            var lockId: String? = null): SetupLockSteps()

    @Parcelize
    data class ScanLockStep(
        var serialNumber: String? = null,
        var universalDeviceId: String? = null,
        var lockId: String? = null,
        var houseId: String? = null,
        var lockName: String? = null,
        var hostHardwareId: String? = null
    ) : SetupLockSteps()

    /**
     * Its nested SetupResultType is a separate enum from the ones with the same name in
     * LockUnityInstallation and SetupSuccessStep, so a value must be qualified by its owning step.
     */
    @Parcelize
    data class SetupFailureStep(
           var serialNumber: String? = null,
           var universalDeviceId: String? = null,
         var hostHardwareId: String? = null,
         var lockId: String? = null,
         var setupResultType: SetupResultType = SetupResultType.RESULT_DEFAULT
    ) : SetupLockSteps() {
        enum class SetupResultType {
            RESULT_RETRY, RESULT_DEFAULT;
        }
    }

    /**
     * A single stateless instance, so code can match it with an is check or compare it by
     * identity.
     */
    @Parcelize
    object BackButtonExitSetup: SetupLockSteps()

    @Parcelize
    data class InitialStepBackAction(var action: SetupBackAction = SetupBackAction.NONE): SetupLockSteps() {
        enum class SetupBackAction { QUIT_SCAN, QUIT_AND_INIT_SCAN, NONE;}
    }

    /**
     * successSteps and failureSteps hold the container type itself, so Parcelize needs that type
     * to be parcelable too.
     */
    @Parcelize
    data class LockUnityInstallation(
        var serialNumber: String? = null,
        var universalDeviceId: String? = null,
        var lockId: String? = null,
        var houseId: String? = null,
        var lockName: String? = null,
        var hostHardwareId: String? = null,
        var isRetry: Boolean = false,
        var setupResultType: SetupResultType = SetupResultType.RESULT_DEFAULT,
        var successSteps: SetupStepContainerImpl? = null,
        var failureSteps: SetupStepContainerImpl? = null
    ) : SetupLockSteps() {

        enum class SetupResultType {
            RESULT_OK, RESULT_FAILURE, RESULT_EXIT, RESULT_QUIT_SET_UP_FLOW, RESULT_DEFAULT
        }
    }
    /**
     * destination defaults to NONE, an explicit no-choice value, rather than to null.
     */
    @Parcelize
    data class SetupCompletedStep(
        var lockId: String? = null,
        var houseId: String? = null,
        var destination: SetupCompleteDestination = SetupCompleteDestination.NONE
    ) : SetupLockSteps() {

        enum class SetupCompleteDestination {
            ACCESS_MANAGEMENT, INVITE_USER, LOCK, NONE;
        }
    }

    @Parcelize
    data class SetupSuccessStep(
        var lockId: String? = null,
        var houseId: String? = null,
        var setupResultType: SetupResultType = SetupResultType.RESULT_DEFAULT
    ): SetupLockSteps() {
        enum class SetupResultType(){ RESULT_ACCESS_MANAGEMENT, RESULT_INVITE_USER, RESULT_TRY, RESULT_DEFAULT}
    }

}
