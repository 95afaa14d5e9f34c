/*
 * Shows a bottom-anchored, non-cancelable dialog whose Compose content hosts an animated
 * two-screen navigation between a new-lock screen and a new-house screen. Both screens get the
 * same ChooseHouseViewModel, scoped to the host activity, so they work on shared state that
 * outlives this dialog. onCreateView sets up the dialog window before returning the ComposeView,
 * and onResume then stretches the window to full width. When the lock screen cancels, the current
 * lock name and selected house id are posted as a fragment result and the dialog is dismissed.
 */
package com.bradalia.luna.ui.setupv2.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModelFactory
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import org.slf4j.LoggerFactory

@ExperimentalAnimationApi
@ExperimentalPermissionsApi
@ExperimentalMaterialApi
class ChooseHouseDialogFragment : BaseDialogFragment() {

    /**
     * activityViewModels ties the instance to the activity, so other fragments of that activity
     * see the same object and it survives this dialog's dismissal.
     */
    val viewModel: ChooseHouseViewModel by activityViewModels { ChooseHouseViewModelFactory(requireActivity().application) }

    companion object {
        private val logger = LoggerFactory.getLogger(ChooseHouseDialogFragment::class.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.apply {
            window?.apply {
                attributes?.apply {
                    // Anchors the dialog to the bottom edge, centred horizontally, and pairs that
                    // with a slide animation style.
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    windowAnimations = R.style.dialog_animation_slide
                } ?: logger.warn("attributes is null")
                // requestFeature must run before the dialog's content view is set, which is why
                // the window is configured here rather than in onResume.
                requestFeature(Window.FEATURE_NO_TITLE)
                // A transparent background hides the default dialog frame, so only the Compose
                // content's own shapes are drawn.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } ?: logger.warn("window is null")
        } ?: logger.warn("dialog is null")

        // Back presses and outside taps no longer close the dialog, so it closes through the lock
        // screen's cancel action, which calls dismiss.
        isCancelable = false

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, not merely
            // when the view is detached.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Remembered so the back stack survives recomposition.
                val navController = rememberAnimatedNavController()
                AnimatedNavHost(
                    navController = navController,
                    startDestination = SetupLockV2Routes.NEW_LOCK.name,
                ) {
                    // The lock screen animates only when the other side of the transition is the
                    // house screen. Any other route gets null, which leaves the choice to the nav
                    // host.
                    composable(
                        route = SetupLockV2Routes.NEW_LOCK.name,
                        enterTransition = {
                            return@composable when (initialState.destination.route) {
                                // Returning from the house screen slides the lock screen back in
                                // toward the end edge, mirroring the forward push.
                                SetupLockV2Routes.NEW_HOUSE.name ->
                                    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, animationSpec = tween(700))
                                else -> null
                            }
                        },
                        exitTransition = {
                            return@composable when (targetState.destination.route) {
                                SetupLockV2Routes.NEW_HOUSE.name ->
                                    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, animationSpec = tween(700))
                                else -> null
                            }
                        },
                    ) {

                        NewLockScreen(
                            viewModel = viewModel,
                            onAddNewHouseClick = {
                                navController.navigate(SetupLockV2Routes.NEW_HOUSE.name)
                            },
                            onCancel = {

                                viewModel.lockUiState.run {
                                    // The request key and both bundle keys are literals that the
                                    // listener must match exactly. lockName is trimmed, so "
                                    // Front door " is sent as "Front door". The result is set
                                    // before dismiss.
                                    setFragmentResult(
                                        "ScanLockActivity.chooseHouseDialogTag",
                                        bundleOf(
                                            "SetUpLockV2.lockName" to lockName.trim(),
                                            "SetUpLockV2.houseId" to selectedHouseId,
                                        )
                                    )
                                }
                                dismiss()
                            },
                        )
                    }
                    // The house screen always slides in from the start side and leaves toward the
                    // end side over 700 ms, whatever route it is paired with.
                    composable(
                        route = SetupLockV2Routes.NEW_HOUSE.name,
                        enterTransition = {
                            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, animationSpec = tween(700))
                        },
                        exitTransition = {
                            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, animationSpec = tween(700))
                        },
                    ) {
                        // navigateUp pops back to NEW_LOCK, the start destination, and plays the
                        // reverse slides.
                        NewHouseScreen(
                            viewModel, onNavUp = {
                                navController.navigateUp()
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // full width, height wraps the content
        dialog?.apply {
            // This runs in onResume, after the dialog is shown, so it overrides the default dialog
            // width. WRAP_CONTENT keeps the sheet only as tall as its content.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                ?: logger.warn("window is null")
        } ?: logger.warn("dialog is null")
    }
}
