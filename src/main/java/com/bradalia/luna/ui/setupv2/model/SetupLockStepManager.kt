/*
 * Builds and walks a tree of lock setup steps. startSetup creates a parentless root container, and
 * getNextStep and getBackButtonActionStep each return the container that now holds the current
 * step. Moving forward copies ids such as lockId and houseId from the current step object onto the
 * next one, so step objects are mutated in place and carry the flow's data. The unity installation
 * step owns success and failure child containers whose parent is the root, so finishing either
 * child climbs back to the root.
 */
package com.bradalia.luna.ui.setupv2.model

import org.slf4j.LoggerFactory

/**
 * The only state is the logger, so every method works solely on the nodes passed in, and callers
 * must keep each returned node as their new position.
 */
object SetupLockStepManager {

    private val logger = LoggerFactory.getLogger(SetupLockStepManager::class.java.simpleName)
    /**
     * Starts with no destination or ids; getNextStep fills these in when a success or failure
     * child step finishes.
     */
    fun createSetupCompletedStep(): SetupLockSteps.SetupCompletedStep {
        return SetupLockSteps.SetupCompletedStep()
    }

    /**
     * Each child container holds exactly one step and points back at the given container, which is
     * how getNextStep later returns from a finished child to that container.
     */
    fun createLockUnityInstallationStep(setupContainerParentNode: SetupStepContainerImpl): SetupLockSteps {
        return SetupLockSteps.LockUnityInstallation(
            successSteps = SetupStepContainerImpl(
                setupLockStepList = mutableListOf(SetupLockSteps.SetupSuccessStep()),
                parentNode = setupContainerParentNode
            ),
            failureSteps = SetupStepContainerImpl(
                setupLockStepList = mutableListOf(SetupLockSteps.SetupFailureStep()),
                parentNode = setupContainerParentNode
            )
        )
    }

    fun createRegistrationIntroductionStep(
        serialNumber: String?,
        lockId: String?,
        universalDeviceId: String?
    ): SetupLockSteps {
        return SetupLockSteps.RegistrationIntroduction(serialNumber, universalDeviceId, lockId)
    }

    fun createScanLockStep(): SetupLockSteps {
        return SetupLockSteps.ScanLockStep()
    }

    // Walks up past parents marked as logic nodes and returns the first parent that is not skipped
    fun findNonLogicParent(currentStepNode: SetupStepContainerImpl?): SetupStepContainerImpl? {
        // A null node yields null, which rewindStep passes on to getBackButtonActionStep as having
        // no step to go back to.
        if (currentStepNode == null) {
            logger.error("want to get parent step, but current step is null")
            return currentStepNode
        }
        logger.debug("parent node is ${currentStepNode.parentNode?.current} is logic: ${currentStepNode.current.parentIsLogicNode}")
        // Example: for a chain C → B → A, where C's current step has parentIsLogicNode set and B's
        // does not, a call on C recurses to B and returns A. At the root the walk always ends in
        // null, because the root's parentNode is null either way.
        return if (currentStepNode.current.parentIsLogicNode) {
            findNonLogicParent(currentStepNode.parentNode)
        } else {
            currentStepNode.parentNode
        }
    }

    /**
     * When current equals previous, the node is left as it is and the search climbs to a non-logic
     * parent, which may be null; otherwise the index moves back one and the same node is returned.
     */
    fun rewindStep(currentStepNode: SetupStepContainerImpl): SetupStepContainerImpl? {
        return if (currentStepNode.current == currentStepNode.previous) {
            findNonLogicParent(currentStepNode)
        } else {
            currentStepNode.decrementStepIndex()
            currentStepNode
        }
    }

    /**
     * Casts its argument to SetupStepContainerImpl, so any other StepNode implementation throws
     * ClassCastException.
     */
    fun getBackButtonActionStep(currentStepNode: StepNode): StepNode {
        // At index 0 of the root there is nothing left to rewind, so a new parentless container
        // with a default InitialStepBackAction is returned to end the flow.
        if ((currentStepNode as SetupStepContainerImpl).index == 0 && currentStepNode.parentNode == null) {
            logger.debug("step is back to finish this flow")
            return SetupStepContainerImpl(
                setupLockStepList = mutableListOf(SetupLockSteps.InitialStepBackAction()),
                parentNode = null
            )
        }

        // Only these five step types are rewound. Any other step, including SetupCompletedStep, is
        // given an exit step instead.
        return when (currentStepNode.current) {
            is SetupLockSteps.RegistrationIntroduction,
            is SetupLockSteps.ScanLockStep,
            is SetupLockSteps.LockUnityInstallation,
            is SetupLockSteps.SetupSuccessStep,
            is SetupLockSteps.SetupFailureStep -> {
                logger.debug("current step is ${currentStepNode.current}")
                // The return inside run leaves the whole method, handing back the same node with
                // its next step set to exit.
                val rewoundStep = rewindStep(currentStepNode) ?: run {
                    logger.debug("previous step is null and change next step into exit step")
                    currentStepNode.next = SetupLockSteps.BackButtonExitSetup
                    return currentStepNode
                }
                return rewoundStep
            }
            else -> {
                logger.error("current step has not been defined")
                currentStepNode.next = SetupLockSteps.BackButtonExitSetup
                return currentStepNode
            }
        }
    }

    /**
     * Returns the same node with its index moved on, a child container of the installation step,
     * the parent of a finished child, or a new parentless exit container. It returns null only
     * when the argument is not a SetupStepContainerImpl, which includes null.
     */
    fun getNextStep(stepNode: StepNode?): StepNode? {
        val currentStep = stepNode?.current
        val nextStep = stepNode?.next
        if (stepNode !is SetupStepContainerImpl) {
            logger.error("step is null")
            return null
        } else if (currentStep == nextStep && stepNode.parentNode == null) {
            logger.debug("current step is equal to next step, so the step flow is finish")
            return stepNode
        }
        when (currentStep) {
            is SetupLockSteps.RegistrationIntroduction -> {
                logger.debug("get current step - RegistrationIntroduction")
                when (nextStep) {
                    is SetupLockSteps.ScanLockStep -> {
                        // Hands the ids given to startSetup on to the scan step. With any other
                        // next step nothing is copied, but the index still advances at the end.
                        nextStep.serialNumber = (currentStep).serialNumber
                        nextStep.universalDeviceId = (currentStep).universalDeviceId
                        nextStep.lockId = (currentStep).lockId
                    }
                    else -> logger.warn("RegistrationIntroduction's next step is ${nextStep?.javaClass?.simpleName}")
                }
            }
            is SetupLockSteps.ScanLockStep -> {
                logger.debug("get current step - ScanLockStep")
                when (nextStep) {
                    is SetupLockSteps.LockUnityInstallation -> {
                        // serialNumber is not among the copied fields, although the failure branch
                        // below reads it from the installation step.
                        nextStep.houseId = (currentStep).houseId
                        nextStep.lockId = (currentStep).lockId
                        nextStep.lockName = (currentStep).lockName
                        nextStep.hostHardwareId = (currentStep).hostHardwareId
                        nextStep.universalDeviceId = (currentStep).universalDeviceId
                    }
                    else -> logger.warn("ScanLockStep's next step is ${nextStep?.javaClass?.simpleName}")
                }
            }
            is SetupLockSteps.LockUnityInstallation -> {
                logger.debug("get current step - LockUnityInstallation")
                // RESULT_EXIT and RESULT_QUIT_SET_UP_FLOW end the flow with a new parentless
                // container whose back action is QUIT_AND_INIT_SCAN or QUIT_SCAN respectively.
                // Both skip the index increment at the end.
                when (currentStep.setupResultType) {
                    SetupLockSteps.LockUnityInstallation.SetupResultType.RESULT_EXIT -> {
                        return SetupStepContainerImpl(
                            setupLockStepList = mutableListOf(
                                SetupLockSteps.InitialStepBackAction(
                                    action = SetupLockSteps.InitialStepBackAction.SetupBackAction.QUIT_AND_INIT_SCAN
                                )
                            ),
                            parentNode = null
                        )
                    }
                    SetupLockSteps.LockUnityInstallation.SetupResultType.RESULT_QUIT_SET_UP_FLOW -> {
                        return SetupStepContainerImpl(
                            setupLockStepList = mutableListOf(
                                SetupLockSteps.InitialStepBackAction(
                                    action = SetupLockSteps.InitialStepBackAction.SetupBackAction.QUIT_SCAN
                                )
                            ),
                            parentNode = null
                        )
                    }
                    // first() throws on an empty list, so the success container must hold at least
                    // one step. A first step that is not a SetupSuccessStep ends the flow with a
                    // default back action.
                    SetupLockSteps.LockUnityInstallation.SetupResultType.RESULT_OK -> {
                        // Without success steps the flow just advances past this step
                        currentStep.successSteps?.setupLockStepList?.first()?.let { nextStepInSuccess ->
                            when (nextStepInSuccess) {
                                is SetupLockSteps.SetupSuccessStep -> {
                                    nextStepInSuccess.lockId = currentStep.lockId
                                    nextStepInSuccess.houseId = currentStep.houseId
                                    // Moves the caller into the success child, while the root's
                                    // index stays on the installation step.
                                    return currentStep.successSteps
                                }
                                else -> {
                                    return SetupStepContainerImpl(
                                        setupLockStepList = mutableListOf(
                                            SetupLockSteps.InitialStepBackAction()
                                        ),
                                        parentNode = null
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        // Without failure steps the flow just advances past this step
                        currentStep.failureSteps?.setupLockStepList?.first()?.let { nextStepInFailure ->
                            when (nextStepInFailure) {
                                is SetupLockSteps.SetupFailureStep -> {
                                    // Every result type other than the three handled above takes
                                    // this failure path, copying four ids onto the failure step.
                                    nextStepInFailure.lockId = currentStep.lockId
                                    nextStepInFailure.serialNumber = currentStep.serialNumber
                                    nextStepInFailure.universalDeviceId = currentStep.universalDeviceId
                                    nextStepInFailure.hostHardwareId = currentStep.hostHardwareId
                                    return currentStep.failureSteps
                                }
                                else -> {
                                    return SetupStepContainerImpl(
                                        setupLockStepList = mutableListOf(
                                            SetupLockSteps.InitialStepBackAction()
                                        ),
                                        parentNode = null
                                    )
                                }
                            }
                        }
                    }
                }
            }
            is SetupLockSteps.SetupSuccessStep -> {
                logger.debug("get current step - SetupSuccessStep")
                // The parent's index moves before its current step is read. In the list built by
                // startSetup, this puts the parent on SetupCompletedStep, the step after the
                // installation step.
                stepNode.parentNode?.incrementStepIndex()
                stepNode.parentNode?.let { step ->
                    when (step.current) {
                        is SetupLockSteps.SetupCompletedStep -> {
                            (step.current as SetupLockSteps.SetupCompletedStep).apply {
                                // For example, RESULT_INVITE_USER maps to INVITE_USER and
                                // RESULT_TRY maps to LOCK.
                                destination = when (currentStep.setupResultType) {
                                    SetupLockSteps.SetupSuccessStep.SetupResultType.RESULT_ACCESS_MANAGEMENT -> SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.ACCESS_MANAGEMENT
                                    SetupLockSteps.SetupSuccessStep.SetupResultType.RESULT_INVITE_USER -> SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.INVITE_USER
                                    SetupLockSteps.SetupSuccessStep.SetupResultType.RESULT_TRY -> SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.LOCK
                                    SetupLockSteps.SetupSuccessStep.SetupResultType.RESULT_DEFAULT -> SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.NONE
                                }
                                lockId = currentStep.lockId
                                houseId = currentStep.houseId
                            }
                        }
                        else -> logger.warn("SetupSuccessStep's next step is ${nextStep?.javaClass?.simpleName}")
                    }
                }
                // Returns the parent even when its current step is not a SetupCompletedStep, and
                // null if this node has no parent.
                return stepNode.parentNode
            }
            is SetupLockSteps.SetupFailureStep -> {
                logger.debug("get current step - SetupFailureStep")
                when (currentStep.setupResultType) {
                    // The parent is returned with its index unmoved, so it is back on the
                    // installation step, now flagged with isRetry.
                    SetupLockSteps.SetupFailureStep.SetupResultType.RESULT_RETRY -> {
                        val parentNode = (stepNode as SetupStepContainerImpl).parentNode
                        parentNode?.let { parent ->
                            when (parent.current) {
                                is SetupLockSteps.LockUnityInstallation -> {
                                    (parent.current as SetupLockSteps.LockUnityInstallation).isRetry = true
                                }
                                else -> logger.warn("SetupFailureStep's next step is ${nextStep?.javaClass?.simpleName}")
                            }
                        }
                        return parentNode
                    }
                    SetupLockSteps.SetupFailureStep.SetupResultType.RESULT_DEFAULT -> {
                        // Same forward move as on success, but the completed step gets destination
                        // NONE and only lockId, leaving its houseId as it was.
                        stepNode.parentNode?.incrementStepIndex()
                        stepNode.parentNode?.let { parentStep ->
                            when (parentStep.current) {
                                is SetupLockSteps.SetupCompletedStep -> {
                                    (parentStep.current as SetupLockSteps.SetupCompletedStep).apply {
                                        destination = SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.NONE
                                        lockId = currentStep.lockId
                                    }
                                }
                                else -> logger.warn("SetupFailureStep's next step is ${nextStep?.javaClass?.simpleName}")
                            }
                        }
                        return stepNode.parentNode
                    }
                }
            }
            is SetupLockSteps.SetupCompletedStep -> {
                // A completed step hands nothing on; like an unknown step, it only advances the
                // index below.
                logger.debug("get current step - SetupCompletedStep")
            }
            else -> {
                logger.error("current step has not been defined")
            }
        }
        (stepNode as SetupStepContainerImpl).incrementStepIndex()
        // Every branch that did not return early ends here, after the index has been moved on.
        return stepNode
    }

    /**
     * Any one non-null id is enough to build the full four-step flow. If all three are null, the
     * result is a container with an empty step list.
     */
    fun startSetup(
        serialNumber: String?,
        lockId: String?,
        universalDeviceId: String?
    ): StepNode {
        val setupStepList = arrayListOf<SetupLockSteps>()
        // The container is created before the steps so that the installation step can name it as
        // the parent of its success and failure children.
        val stepsContainer = SetupStepContainerImpl(setupStepList)
        if (serialNumber != null || lockId != null || universalDeviceId != null) {
            // Registration introduction
            setupStepList.add(
                createRegistrationIntroductionStep(serialNumber, lockId, universalDeviceId)
            )
            // Scan lock
            setupStepList.add(
                createScanLockStep()
            )
            // Lock set up
            setupStepList.add(
                createLockUnityInstallationStep(stepsContainer)
            )
            // Set up completed
            setupStepList.add(
                createSetupCompletedStep()
            )
        } else {
            logger.error("params are all null, quit set up lock flow")
            return stepsContainer
        }
        logger.debug("stepsList is $setupStepList")
        return stepsContainer
    }
}
