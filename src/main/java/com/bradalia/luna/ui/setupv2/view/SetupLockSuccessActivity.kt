/*
 * Shows the last screen of the lock setup flow and reports which follow-up action the user chose
 * to the launching activity as a result code. The activity hosts a Compose screen and turns each
 * of its three button callbacks into a setResult call followed by finish(). The screen only calls
 * those callbacks and records analytics clicks. Page-view analytics start on resume and end on
 * pause through a lifecycle observer, which is removed when the composable leaves composition.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.bradalia.luna.framework.BaseActivity
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.ui.setupv2.model.SetupLockV2UIStep
import com.jalvelio.design.composables.StepProgressCombine
import com.jalvelio.design.composables.EcosystemTopBar
import com.jalvelio.design.composables.button.EcosystemTripleButtonDock
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

class SetupLockSuccessActivity : BaseActivity() {
    companion object {
        /**
         * Passed to setResult, one code per button: access management for adding an unlock method,
         * invite users, and try the lock.
         */
        const val RESULT_ACCESS_MANAGEMENT = 100
        const val RESULT_INVITE_USER = 101
        const val RESULT_TRY = 102

        @JvmField
        val logger: Logger = LoggerFactory.getLogger(SetupLockSuccessActivity::class.simpleName)

        /**
         * Carries no extras because the screen needs no input data.
         */
        fun createIntent(context: Context) = Intent(context, SetupLockSuccessActivity::class.java)
    }

    // The back key is consumed; the screen is left only through one of its actions.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both the down and the up event of the back key return true, so neither reaches the
        // default handling that would finish the activity.
        return if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            logger.debug("back is invalid")
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes content draw under the system bars. This is why the status bar is set to
        // transparent with dark icons below, and why the top bar applies statusBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // SideEffect runs after every successful composition, so the status bar style is
            // applied again on each recomposition.
            SideEffect {
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )
            }
            // The lambdas are positional, in the order add unlock method, invite users, try lock.
            // Each one sets its code before finish(), so the caller receives exactly one code.
            SetupLockSuccessScreen({
                setResult(RESULT_ACCESS_MANAGEMENT)
                finish()
            }, {
                setResult(RESULT_INVITE_USER)
                finish()
            }, {
                setResult(RESULT_TRY)
                finish()
            })
        }
    }
}

/**
 * Sets the global theme as a side effect before drawing. With the default empty callbacks, the
 * buttons only log analytics clicks.
 */
@Composable
fun SetupLockSuccessPreview() {
    MainTheme.currentTheme = Theme.YaleChina
    SetupLockSuccessScreen()
}

@Composable
fun SetupLockSuccessPreviewChinese() {
    MainTheme.currentTheme = Theme.GatemanChina
    SetupLockSuccessScreen()
}

@Composable
fun SetupLockSuccessScreen(
    onAddUnlockMethodClick: () -> Unit = {},
    onInviteUsersClick: () -> Unit = {},
    onTryUseLockClick: () -> Unit = {},
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {
    MainTheme {
        ConstraintLayout(
            modifier = Modifier.fillMaxSize()
                .background(MainTheme.colors.backgroundPrimary)
        ) {
            // The image is constrained only horizontally, so it sits at the parent's top. The top
            // bar is declared after it and is therefore drawn over the image.
            val (image, topBar, stepProgress, buttonDock) = createRefs()
            Image(
                modifier = Modifier.constrainAs(image) {
                    centerHorizontallyTo(parent)
                },
                painter = painterResource(id = R.drawable.setup_lock_v2_success),
                contentDescription = null
            )
            Box(
                modifier = Modifier.statusBarsPadding()
                    .constrainAs(topBar) {
                        centerHorizontallyTo(parent)
                        top.linkTo(parent.top)
                    }
            ) {
                EcosystemTopBar(
                    false,
                    stringResource(id = R.string.setup_lock_v2_title_bind_smart_lock)
                )
            }
            // completed is the ordinal of SetupLockV2UIStep.COMPLETE, so reordering that enum
            // changes how many of the 4 steps are shown as done.
            StepProgressCombine(
                modifier = Modifier.constrainAs(stepProgress) {
                    centerHorizontallyTo(parent)
                    top.linkTo(image.bottom)
                    bottom.linkTo(buttonDock.top)
                    // Stretches the progress block to fill exactly the gap between the image
                    // bottom and the button dock top.
                    height = Dimension.fillToConstraints
                },
                total = 4,
                completed = SetupLockV2UIStep.COMPLETE.ordinal,
                labelRes = R.string.setup_lock_v2_success_header,
                descriptionRes = R.string.setup_lock_v2_success_paragraph
            )
            // Each click runs the caller's callback first and then logs the click. finish() does
            // not end the lambda, so the log still runs after the activity finishes.
            EcosystemTripleButtonDock(
                modifier = Modifier.constrainAs(buttonDock) {
                    centerHorizontallyTo(parent)
                    bottom.linkTo(parent.bottom)
                },
                firstText = stringResource(id = R.string.setup_lock_v2_button_add_unlock_method),
                firstOnClick = {
                    onAddUnlockMethodClick()
                    BIUtil.bi.clickAddAccessMethod()
                },
                secondText = stringResource(id = R.string.setup_lock_v2_button_invite_users),
                secondOnClick = {
                    onInviteUsersClick()
                    BIUtil.bi.clickInviteUsers()
                },
                thirdText = stringResource(id = R.string.setup_lock_v2_button_try),
                thirdOnClick = {
                    onTryUseLockClick()
                    BIUtil.bi.clickTryUseLock()
                }
            )
        }
    }

    // Keyed on lifecycleOwner, so a new owner disposes the old observer and registers a fresh one.
    // An observer added while the owner is already resumed still receives ON_RESUME, so the page
    // start is logged on first display.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when(event) {
                Lifecycle.Event.ON_RESUME -> {
                    BIUtil.bi.logSetupLockSuccessPage()
                    BIUtil.bi.startSetupLockSuccessPage()
                }
                // Ends the page timer started on resume, so each visible period is logged as one
                // start and end pair.
                Lifecycle.Event.ON_PAUSE -> {
                    BIUtil.bi.endSetupLockSuccessPage()
                }
                else -> { }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops events from arriving after the screen leaves
        // composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
