package com.bradalia.luna.ui.setupv2.model

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize
import kotlin.math.max
import kotlin.math.min

/**
 * Used to describe a setup flow
 *
 */
@Parcelize
class SetupStepContainerImpl(
    val setupLockStepList: List<SetupLockSteps>,
    val parentNode: SetupStepContainerImpl? = null,
    internal var index: Int = 0,
) : StepNode {
    /**
     * Step handed to the [next] setter; the [next] getter does not read it.
     */
    private var nextStep: SetupLockSteps? = null

    /**
     * Describes the currently displayed step
     */
    override val current: SetupLockSteps
        get() = setupLockStepList[index]

    /**
     * Describes the upcoming step.
     */
    override var next: SetupLockSteps?
        get() = setupLockStepList[min(setupLockStepList.size - 1, index + 1)]
        set(value) {
            // Storing here does not change what the getter returns.
            nextStep = value
        }

    /**
     * Describes the previous step
     */
    override val previous: SetupLockSteps
        get() = setupLockStepList[max(0, index - 1)]

    fun incrementCurrentIndexToStep(step: SetupLockSteps): Boolean {
        // never advance off of the ending screen
        if (this.index == setupLockStepList.size - 1) return false

        setupLockStepList.forEachIndexed { index, setupLockSteps ->
            if (step == setupLockSteps) {
                // Sets index to the matched position. Only the first equal entry counts.
                this.index = index
                return@incrementCurrentIndexToStep true
            }
        }

        // No entry equals step, so index is left unchanged.
        return false
    }

    fun decrementCurrentIndexToStep(step: SetupLockSteps): Boolean {
        // never advance off of the ending screen
        if (this.index == setupLockStepList.size - 1) return false

        setupLockStepList.forEachIndexed { index, setupLockSteps ->
            if (step == setupLockSteps) {
                // Sets index to the matched position: from index 4, a step at position 1 gives
                // index 1.
                this.index = index
                return@decrementCurrentIndexToStep true
            }
        }

        return false
    }

    /**
     * Increments the step forward. Returns false if the step cannot advance.
     */
    fun incrementStepIndex(): Boolean {
        // At the last position, index stays put and the caller gets false.
        if (this.index == setupLockStepList.size - 1) return false
        else this.index++
        return true
    }

    /**
     * Decrements the step backwards. Returns false if the step cannot go backwards.
     */
    fun decrementStepIndex(): Boolean = if (this.index - 1 < 0) false else {
        this.index--
        true
    }
}
