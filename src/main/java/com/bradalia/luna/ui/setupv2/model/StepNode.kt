package com.bradalia.luna.ui.setupv2.model

import android.os.Parcelable

/**
 * Describes steps in the setup flow
 *
 */
@Suppress("USELESS_CAST")
interface StepNode : Parcelable {

    /**
     * Describes the currently displayed step
     */
    val current: SetupLockSteps?

    /**
     * Describes the upcoming step.
     */
    var next: SetupLockSteps?

    /**
     * Describes the previous step
     */
    val previous: SetupLockSteps?
}
