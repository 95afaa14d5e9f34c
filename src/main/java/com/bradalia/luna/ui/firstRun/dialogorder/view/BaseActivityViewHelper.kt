/*
 * Connects a BaseActivity to its BaseActivityViewModel by observing the model's view states and
 * turning each into a dialog, a permission request, a move to onboarding or a log line. The model
 * drives progress, and the helper reports user actions back by calling performNextStep when the
 * policy is agreed or a permission result arrives. initViewModel must run before any state is
 * handled, and the activity must forward its permission results to onRequestPermissionsResult.
 * Each dialog is shown only when no fragment with its tag is already attached.
 */
package com.bradalia.luna.ui.firstRun.dialogorder.view

import android.Manifest
import android.content.Intent
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModel
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModel.ViewState
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModelFactory
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.main.view.UpdateDialogFragment
import com.bradalia.luna.ui.setup.policy.PolicyDialogFragment
import com.bradalia.luna.ui.setup.policy.PolicyManager
import com.bradalia.luna.ui.setup.ssl.SSLPinningDialogFragment
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

class BaseActivityViewHelper constructor(
    val baseActivity: BaseActivity, val builder: NeedCheckForDialogModel.Builder
) {

    companion object {
        private val logger = LoggerFactory.getLogger(BaseActivityViewHelper::class.java.simpleName)

        /**
         * 权限
         * */
        private val requiredPermissions = arrayOf(
            /**
             * 读电话状态
             * */
            Manifest.permission.READ_PHONE_STATE
        )
    }

    val baseViewModel: BaseActivityViewModel
        get() {
            return viewModel
        }

    /**
     * The model is created through the activity's ViewModel store, so the factory and
     * builder.build() run only when no model is stored yet. Later accesses, including after
     * recreation, return the existing model.
     */
    private val viewModel: BaseActivityViewModel by baseActivity.viewModels<BaseActivityViewModel> {
        val model = builder.build()
        BaseActivityViewModelFactory(model, baseActivity.application)
    }

    private val policyDialog: PolicyDialogFragment by lazy {
        PolicyDialogFragment(PolicyManager.showFlag)
    }

    private val sslDialog: SSLPinningDialogFragment by lazy {
        SSLPinningDialogFragment()
    }

    private val updateDialog: UpdateDialogFragment by lazy {
        UpdateDialogFragment()
    }

    fun initViewModel() {
        baseViewModel.initCurrentStepNode()
        // The observer is bound to the activity's lifecycle, so states are handled only while the
        // activity is active and stop when it is destroyed.
        baseViewModel.getViewState.observe(baseActivity) { result ->
            when (result) {
                is ViewModelResult.Processing -> {
                    logger.debug("viewModel is processing")
                }
                is ViewModelResult.Success -> {
                    // The cast throws if a Success carries anything other than a ViewState.
                    val viewState = result.value as ViewState
                    handleViewState(viewState)
                }
                is ViewModelResult.Failure -> {
                    logger.debug("viewModel is failure")
                }
            }
        }
    }

    private fun showPolicyDialog() {
        val tag = "BaseActivityViewHelper.PolicyDialog"
        // The tag lookup prevents a second copy when the same state is delivered again or the
        // dialog survived recreation. The dialog instance itself is reused from the lazy field.
        if (baseActivity.supportFragmentManager.findFragmentByTag(tag) == null) {
            policyDialog.setClickAgree(object : PolicyDialogFragment.ClickAgree {
                override fun clickAgree() {
                    baseViewModel.performNextStep()
                }
            })
            policyDialog.show(baseActivity.supportFragmentManager, tag)
        }
    }

    fun showSslDialog() {
        val tag = "BaseActivityViewHelper.SSLDialog"
        if (baseActivity.supportFragmentManager.findFragmentByTag(tag) == null) {
            sslDialog.setCallback(object : SSLPinningDialogFragment.Callback {
                override fun confirmButtonClick() {
                    // Confirming closes the activity instead of advancing the step sequence.
                    baseActivity.finish()
                }
            })
            sslDialog.show(baseActivity.supportFragmentManager, tag)
        }
    }

    /**
     * Request code 100 must match the check in onRequestPermissionsResult.
     */
    private fun requestPermissions() = ActivityCompat.requestPermissions(baseActivity, requiredPermissions, 100)

    private fun handleViewState(viewState: ViewState) = when (viewState) {

        /**
         * 检查
         * */
        ViewState.CheckIsAugustSetupOnBoardingActivity -> {
            baseViewModel.checkIsAugustSetupOnBoardingActivity(baseActivity)
        }

        /**
         * jump to 引导页
         * */
        ViewState.JumpToAugustSetupOnBoardingActivityAndClearCurrentUser -> {
            // NEW_TASK with CLEAR_TASK starts onboarding in a fresh task, which removes this
            // activity and everything else in its task.
            val intent = AugustSetupOnboardingActivity.createIntentAndClearUser(
                baseActivity,
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            baseActivity.startActivity(
                intent
            )
        }

        /**
         * 展示 SSL证书过期dialog
         * */
        ViewState.ShowSSLDialog -> {
            showSslDialog()
        }

        /**
         * 展示政策dialog
         * */
        ViewState.ShowPolicyDialog -> {
            showPolicyDialog()
        }

        /**
         * 申请必须的权限
         * */
        ViewState.ShowPermissionDialog -> {
            requestPermissions()
        }

        // This is the final state, and nothing further is requested from the model.
        ViewState.ShowDialogEnd -> {
            logger.debug("show dialog is end")
        }

        /**
         * 展示更新弹窗
         * */
        is ViewState.ShowUpgradeDialog -> {
            showUpgradeDialog(viewState.isForcedUpgrade, viewState.updateVersion)
        }
        else -> {
            logger.debug("other viewState:$viewState")
        }

    }

    private fun showUpgradeDialog(isForcedUpgrade: Boolean, updateVersion: String) {
        val tag = "BaseActivityViewHelper.UpgradeDialog"
        if (baseActivity.supportFragmentManager.findFragmentByTag(tag) == null) {
            // The force flag is set before showing so the dialog opens in the matching mode.
            updateDialog.setIsForce(isForcedUpgrade)
            updateDialog.show(baseActivity.supportFragmentManager, tag, updateVersion)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int) {
        if (requestCode == 100) {
            // The sequence advances whether the permission was granted or denied, since the grant
            // results are not inspected.
            baseViewModel.performNextStep()
        } else {
            logger.debug("requestCode" + requestCode.toString())
        }
    }
}
