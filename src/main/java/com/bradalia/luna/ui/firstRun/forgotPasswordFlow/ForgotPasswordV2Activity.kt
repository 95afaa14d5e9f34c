/*
 * Hosts the forgot-password flow: a navigation host of fragments under a header whose title, back
 * and close buttons this activity manages. A destination listener switches back and close
 * visibility for each screen. The activity-scoped ForgotPasswordViewModel's state can end the
 * flow. Every exit to onboarding goes through navigateToOnboarding, which starts the onboarding
 * activity and finishes this one.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityForgotPasswordV2Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordViewModel
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordViewModelFactory
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

class ForgotPasswordV2Activity : BaseActivity() {

    companion object {
        private val logger = LoggerFactory.getLogger(ForgotPasswordV2Activity::class.java.simpleName)

        @JvmStatic
        fun getIntent(activity: Activity): Intent {
            return Intent(activity, ForgotPasswordV2Activity::class.java)
        }
    }

    private lateinit var binding: ActivityForgotPasswordV2Binding

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes; the factory takes no arguments.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels {
        ForgotPasswordViewModelFactory()
    }

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityForgotPasswordV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.title.text = getString(R.string.forgot_password).uppercase()
        binding.back.setOnClickListener { onBackPressed() }
        binding.close.setOnClickListener { navigateToOnboarding() }

        // Looked up after setContentView because the nav host view must already exist.
        // onBackPressed reads navController, so it has to be assigned before any back press can
        // arrive.
        navController = Navigation.findNavController(this, R.id.forgot_password_fragments)
        // Steps before the success screen show back and hide close with INVISIBLE, so the header
        // keeps its layout. On modify_password_success only close is shown, so the user cannot
        // step back into the finished flow. Other destinations leave both buttons as they were.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            run {
                when (destination.id) {
                    R.id.forgot_password_show, R.id.verify_account, R.id.verify_phone, R.id.modify_password -> {
                        binding.back.visibility = View.VISIBLE
                        binding.close.visibility = View.INVISIBLE
                    }
                    R.id.modify_password_success -> {
                        binding.back.visibility = View.INVISIBLE
                        binding.close.visibility = View.VISIBLE
                    }
                    else -> {
                        // Don't care
                    }
                }
            }
        }

        // Only Success results reach handleViewState; Processing and Failure are just logged.
        viewModel.getViewState.observe(this) { vmResult ->
            if (vmResult is ViewModelResult.Processing) {
                logger.debug("view model is processing")
            } else if (vmResult is ViewModelResult.Success) {
                handleViewState(vmResult.value)
            } else if (vmResult is ViewModelResult.Failure) {
                logger.error("get view state fail: ${vmResult.error}")
            }
        }
    }

    /**
     * finish removes this activity, so pressing back from onboarding does not return to the flow.
     */
    private fun navigateToOnboarding() {
        val intent = AugustSetupOnboardingActivity.createIntent(this)
        startActivity(intent)
        finish()
    }

    /**
     * Only FinishActivity triggers an action; any other view state is ignored here.
     */
    private fun handleViewState(viewState: ForgotPasswordViewModel.ViewState) {
        if(viewState is ForgotPasswordViewModel.ViewState.FinishActivity) {
            navigateToOnboarding()
        }
    }

    /**
     * On the success screen, back acts like close and leaves for onboarding instead of popping to
     * the previous step. Elsewhere the default back handling applies. The header back button calls
     * this too, so it follows the same rule.
     */
    override fun onBackPressed() {
        if (navController.currentDestination?.id == R.id.modify_password_success) {
            navigateToOnboarding()
        } else {
            super.onBackPressed()
        }
    }
}
