/*
 * Integer status codes that the sign-up activity receives from its view model and maps to screens.
 * The annotation has source-only retention and marks Int parameters that are meant to hold one of
 * these values.
 */
package com.bradalia.luna.orchestra.v1.signup

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class EnrollmentViewStatus {
    companion object {
        const val CLEARED_STATUS = 0
        const val ENROLLED = 1
        const val READY_TO_ENROLL = 2
        const val NO_COMPATIBLE_LOCKS_FOUND = 3
        const val CONFIRM_SUBSCRIPTION_TO_IHS_SERVICES = 4
        const val FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND = 5
        const val FAILED_ENROLLMENT_SUBSCRIBED_TO_ANOTHER_LCP = 6
        const val FAILED_ENROLLMENT_UNKNOWN_HOST = 7
        const val ENROLLMENT_IN_PROGRESS = 8
    }
}
