/*
 * Decides which first-run warning dialogs an activity must show, then drives them one at a time
 * through a single LiveData of view states. initCurrentStepNode runs the SSL, phone-permission,
 * policy and upgrade checks and records the results in a NeedShowForDialogModel builder.
 * startSetup turns the built model into a Stack of DialogSteps, and showCurrentStep posts the
 * state for the top step, or ShowDialogEnd once the stack is empty. The UI calls performNextStep
 * after each dialog to pop it. initCurrentStepNode must finish building the stack before
 * performNextStep is called, because currentStepNode is lateinit.
 */
package com.bradalia.luna.ui.firstRun.dialogorder.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClient.AppVersionIsOk.AppVersionUpgrade
import com.bradalia.luna.system.datastore.DataStoreRepository
import com.bradalia.luna.ui.firstRun.dialogorder.DialogSteps
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedShowForDialogModel
import com.bradalia.luna.ui.firstRun.dialogorder.repository.CheckBaseWarningDialogRepository
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.main.view.UpdateDialogFragment
import com.bradalia.luna.ui.setup.policy.PolicyManager
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Processing
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Success
import java.util.Stack
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BaseActivityViewModel(
    private val needCheckForDialogModel: NeedCheckForDialogModel,
    private val checkBaseWarningDialogRepository: CheckBaseWarningDialogRepository,
    private val dataStoreRepository: DataStoreRepository,
    val dispatcher: CoroutineDispatcher,
    application: Application
) : AndroidViewModel(application) {

    /**
     * This is the only event channel. It also acts as a re-entry guard, because a Processing value
     * makes initCurrentStepNode return early until a later Success replaces it.
     */
    private val viewStateLiveData = MutableLiveData<ViewModelResult<ViewState>>()
    /**
     * Reading this before initCurrentStepNode assigns it throws
     * UninitializedPropertyAccessException, for example through an early performNextStep.
     */
    private lateinit var currentStepNode: Stack<DialogSteps>

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewStateLiveData

    sealed class ViewState {
        object JumpToAugustSetupOnBoardingActivityAndClearCurrentUser : ViewState()
        data class ShowUpgradeDialog(val isForcedUpgrade: Boolean, val updateVersion: String) : ViewState()
        data class DisplayAbstractNavigationActivity(val isAppVersionOk: AugustAPIClient.AppVersionIsOk) : ViewState()
        object ShowSSLDialog : ViewState()
        object ShowPolicyDialog : ViewState()
        object ShowPermissionDialog : ViewState()
        object CheckIsAugustSetupOnBoardingActivity : ViewState()
        object ShowDialogEnd : ViewState()
    }

    /**
     * The UI calls this after receiving CheckIsAugustSetupOnBoardingActivity, the state posted for
     * the SSL step. On the onboarding activity it shows the SSL dialog; on any other activity it
     * asks the UI to jump to onboarding and clear the current user.
     */
    fun checkIsAugustSetupOnBoardingActivity(baseActivity: BaseActivity) {
        if (baseActivity is AugustSetupOnboardingActivity) {
            viewStateLiveData.postValue(Success.forEvent(ViewState.ShowSSLDialog))
        } else {
            viewStateLiveData.postValue(Success.forEvent(ViewState.JumpToAugustSetupOnBoardingActivityAndClearCurrentUser))
        }
    }

    fun initCurrentStepNode() {
        // The flag is set with a synchronous value assignment rather than postValue, so a second
        // call right after this one already sees Processing. The value setter must therefore run
        // on the main thread.
        if (viewStateLiveData.value is ViewModelResult.Processing) {
            logger.debug("other api is calling")
            return
        } else {
            viewStateLiveData.value = Processing.forInitialization()
        }
        viewModelScope.launch(dispatcher) {
            val builder = NeedShowForDialogModel.Builder()
            // default step,check ssl,check permission, then check private policy
            if (needCheckForDialogModel.needCheckSSL &&
                checkBaseWarningDialogRepository.checkSSL()) {
                logger.debug("add filter show ssl dialog")
                builder.addFilterShowSSLDialog(true)
                currentStepNode = startSetup(builder.build())
                showCurrentStep()
                return@launch
            }

            if (needCheckForDialogModel.needCheckPermission) {
                logger.debug("add filter show permission dialog")
                builder.addFilterShowPermissionDialog(
                    checkBaseWarningDialogRepository.checkReadPhonePermission(
                        getApplication()
                    )
                )
            }

            // The policy and upgrade checks run as concurrent child coroutines on the same
            // dispatcher, and both write into the shared builder.
            val addPrivatePolicyCheck = async {
                if (needCheckForDialogModel.needCheckPolicy) {
                    val getUpdateAppPolicy = checkBaseWarningDialogRepository.getUpdateAppPolicy()
                    if (getUpdateAppPolicy != null) {
                        logger.debug("add filter show policy dialog")
                        // This only runs when a policy update is returned. If showFlag is 2, the
                        // answer is stored as true and no dialog is requested; any other value
                        // stores false and requests the policy dialog.
                        dataStoreRepository.updatePrivatePolicyAnswer(PolicyManager.showFlag == 2)
                        builder.addFilterShowPolicyDialog(PolicyManager.showFlag != 2)
                    }
                }
            }

            val addUpdateVersionCheck = async {
                if (needCheckForDialogModel.needCheckUpgrade) {
                    val isAppVersionOk = checkBaseWarningDialogRepository.getIsAppVersionOk()
                    if (isAppVersionOk != null) {
                        if (isAppVersionOk.getMessage() != AppVersionUpgrade.NotNeedUpgrade) {
                            // This is posted for every result except NotNeedUpgrade, whether or
                            // not dialogShouldShow later lets the upgrade dialog appear.
                            viewStateLiveData.postValue(Success.forEvent(ViewState.DisplayAbstractNavigationActivity(isAppVersionOk)))
                            logger.debug("add filter show update dialog")
                            builder.addFilterShowUpgradeDialog(
                                UpdateDialogFragment.dialogShouldShow(
                                    isAppVersionOk
                                ), isAppVersionOk
                            )
                        }
                    }
                }
            }

            // Both checks are awaited before building, so the stack reflects both results.
            addPrivatePolicyCheck.await()
            addUpdateVersionCheck.await()

            currentStepNode = startSetup(builder.build())
            showCurrentStep()
        }
    }

    private fun showCurrentStep() {
        // lastElement is the top of the Stack, so the most recently pushed step is shown first.
        if (currentStepNode.empty()) {
            viewStateLiveData.postValue(Success.forEvent(ViewState.ShowDialogEnd))
        } else {
            emitViewStateForStep(currentStepNode.lastElement())
        }
    }

    /**
     * Calling this once the stack is already empty, after ShowDialogEnd, makes pop throw
     * EmptyStackException.
     */
    fun performNextStep() {
        currentStepNode.pop()
        showCurrentStep()
    }

    /**
     * The SSL step does not open a dialog directly; the UI is first asked to check the activity
     * type. For the upgrade step, isForcedUpgrade is true only for ForcedUpgrade, and any other
     * message gives an optional upgrade.
     */
    fun emitViewStateForStep(step: DialogSteps) {
        if (step == DialogSteps.ShowSSLDialogStep) {
            viewStateLiveData.postValue(Success.forEvent(ViewState.CheckIsAugustSetupOnBoardingActivity))
        } else if (step == DialogSteps.ShowPolicyDialogStep) {
            viewStateLiveData.postValue(Success.forEvent(ViewState.ShowPolicyDialog))
        } else if (step == DialogSteps.ShowPermissionDialogStep) {
            viewStateLiveData.postValue(Success.forEvent(ViewState.ShowPermissionDialog))
        } else if (step is DialogSteps.ShowUpgradeDialogStep) {
            viewStateLiveData.postValue(Success.forEvent(ViewState.ShowUpgradeDialog(step.isAppVersionOk.getMessage() == AppVersionUpgrade.ForcedUpgrade, step.isAppVersionOk.upgradeVersion)))
        }
    }

    /**
     * Builds the stack of dialog steps; the last pushed step is shown first.
     */
    fun startSetup(needShowForDialogModel: NeedShowForDialogModel): Stack<DialogSteps> {
        // For example, if upgrade, permission and policy are all wanted, they are pushed in that
        // order and shown in reverse: policy, then permission, then upgrade. When the SSL dialog
        // is wanted, every other flag is ignored.
        val stack = Stack<DialogSteps>()
        if (needShowForDialogModel.showSSLDialog) {
            logger.debug("show ssl dialog")
            stack.add(DialogSteps.ShowSSLDialogStep)
        } else {
            if (needShowForDialogModel.showUpgradeDialog) {
                logger.debug("check whether update dialog should be shown")
                val appVersionOk = needShowForDialogModel.isAppVersionOk
                // The upgrade step needs the version result to build its dialog state, so a null
                // result drops the step even when showUpgradeDialog is true.
                if (appVersionOk != null) {
                    logger.debug("show update dialog")
                    stack.add(DialogSteps.ShowUpgradeDialogStep(appVersionOk))
                }
            }
            if (needShowForDialogModel.showPermissionDialog) {
                logger.debug("show permission dialog")
                stack.add(DialogSteps.ShowPermissionDialogStep)
            }
            if (needShowForDialogModel.showPolicyDialog) {
                logger.debug("show policy dialog")
                stack.add(DialogSteps.ShowPolicyDialogStep)
            }
        }
        return stack
    }

    companion object {
        /**
         * The logger is named after the class's simple name.
         */
        private val logger: Logger = LoggerFactory.getLogger(
            BaseActivityViewModel::class.java.simpleName
        )
    }
}
