/*
 * Hosts the first-run onboarding flow in a navigation fragment container and keeps the app bar in
 * step with the current destination. onCreate inflates the layout, installs the toolbar, hides the
 * app bar, registers two destination listeners and passes the launch intent's clear-user flag to
 * the view model. Up navigation finishes the activity at the graph's start destination and
 * otherwise pops the back stack. Companion factories build launch intents with optional flags and
 * extras.
 */
package com.bradalia.luna.ui.firstRun.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.commons.libextensions.ActionBarOnNavigatedListener
import com.bradalia.luna.databinding.ActivitySetupOnboardingBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel
import com.bradalia.luna.ui.firstRun.onboarding.viewmodel.AugustSetUpBoardingViewModel
import com.bradalia.luna.ui.firstRun.onboarding.viewmodel.AugustSetupBoardingViewModelFactory
import com.bradalia.luna.utils.AugustUtils
import com.google.android.material.appbar.AppBarLayout
import org.slf4j.LoggerFactory

class AugustSetupOnboardingActivity : BaseActivity() {

	lateinit var viewBinding: ActivitySetupOnboardingBinding

	/**
	 * Lazy so the lookup runs only after setContentView has put the fragment container into the
	 * view hierarchy.
	 */
	private val navController by lazy {
		Navigation.findNavController(this, R.id.setup_onboarding_fragment)
	}
	private val viewModel by viewModels<AugustSetUpBoardingViewModel> {
		AugustSetupBoardingViewModelFactory()
	}

	override fun initBuilder(): NeedCheckForDialogModel.Builder {
		return super.initBuilder().addFilterNeedCheckUpgrade(true)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		viewBinding = ActivitySetupOnboardingBinding.inflate(layoutInflater)
		setContentView(viewBinding.getRoot())
		viewBinding.headerActionBar.headerToolbar.let(::setSupportActionBar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		val headerBar = viewBinding.headerActionBar.headerActionBar
		// Starts hidden; DestinationVisibilityListener reveals it on any destination other than
		// the welcome screen.
		headerBar.visibility = View.GONE
		navController.addOnDestinationChangedListener(ActionBarOnNavigatedListener(this, headerBar))
		navController.addOnDestinationChangedListener(DestinationVisibilityListener(headerBar))
		if (intent != null) {
			// A missing extra reads as false, so the current user is cleared only when a launcher
			// set it explicitly.
			viewModel.whetherClearCurrentUser(intent.getBooleanExtra(CLEAR_CURRENT_USER, false))
		} else {
			logger.debug("intent is null")
		}
	}

	override fun onSupportNavigateUp(): Boolean {
		val navController = navController
		return when {
			// At the graph's start there is nothing to pop, so the activity finishes and the event
			// is reported as handled.
			navController.currentDestination?.id == navController.graph.startDestinationId ->
				(supportFinishAfterTransition().let { true })
			else -> navController.navigateUp() || super.onSupportNavigateUp()
		}
	}

	/**
	 * Hides the app bar on the welcome destination; elsewhere it animates it in only when it is
	 * not already visible, so moving between later screens does not replay the animation.
	 */
	private class DestinationVisibilityListener(
		private val layout: AppBarLayout
	) : NavController.OnDestinationChangedListener {
		override fun onDestinationChanged(
			controller: NavController,
			destination: NavDestination,
			arguments: Bundle?
		) {
			when {
				destination.id == R.id.nav_onboarding_welcome -> layout.visibility = View.GONE
				else -> if (layout.visibility != View.VISIBLE) AugustUtils.animateIn(layout) else Unit
			}
		}
	}

	companion object {
		private val className = AugustSetupOnboardingActivity::class.java.simpleName
		private val logger = LoggerFactory.getLogger(className)
		const val CLEAR_CURRENT_USER = "clearCurrentUser"
		const val UNINSTALL_CODE = 1
		const val SKIP_TO_DEVICE_SET_UP = "skipToDeviceSetup"
		fun createIntent(context: Context) =
			Intent(context, AugustSetupOnboardingActivity::class.java)
				.putExtra(SKIP_TO_DEVICE_SET_UP, true)

		@JvmStatic
		fun createIntentAndClearUser(context: Context, vararg flags: Int): Intent {
			val intent =
				Intent(context, AugustSetupOnboardingActivity::class.java)
			// Each flag is added with addFlags, so the values combine by bitwise OR.
			flags.forEach(intent::addFlags)
			intent.putExtra(CLEAR_CURRENT_USER, true)
			return intent
		}

		@JvmStatic
		fun createIntent(context: Context, vararg flags: Int): Intent {
			val intent =
				Intent(context, AugustSetupOnboardingActivity::class.java)
			flags.forEach(intent::addFlags)
			return intent
		}
	}
}
