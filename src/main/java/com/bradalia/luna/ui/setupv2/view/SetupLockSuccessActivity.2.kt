package com.bradalia.luna.ui.setupv2.view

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

@Composable
fun SetupLockSuccessPreview() {
    // This sets the shared theme before composing, so the preview renders in that theme.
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
            val (image, topBar, stepProgress, buttonDock) = createRefs()
            Image(
                modifier = Modifier.constrainAs(image) {
                    centerHorizontallyTo(parent)
                },
                painter = painterResource(id = R.drawable.setup_lock_v2_success),
                contentDescription = null
            )
            // statusBarsPadding keeps the top bar clear of the system status bar.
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
            StepProgressCombine(
                modifier = Modifier.constrainAs(stepProgress) {
                    centerHorizontallyTo(parent)
                    top.linkTo(image.bottom)
                    bottom.linkTo(buttonDock.top)
                    // The progress block stretches to fill the space between the image and the
                    // button dock, whatever the screen height.
                    height = Dimension.fillToConstraints
                },
                totalSteps = 4,
                currentStep = SetupLockV2UIStep.COMPLETE.ordinal,
                label = R.string.setup_lock_v2_success_header,
                message = R.string.setup_lock_v2_success_paragraph
            )
            // Each button runs the caller's callback first and logs the click afterwards.
            EcosystemTripleButtonDock(
                modifier = Modifier.constrainAs(buttonDock) {
                    centerHorizontallyTo(parent)
                    bottom.linkTo(parent.bottom)
                },
                firstBtnText = stringResource(id = R.string.setup_lock_v2_button_add_unlock_method),
                onFirstBtnClick = {
                    onAddUnlockMethodClick()
                    BIUtil.bi.clickAddAccessMethod()
                },
                secondBtnText = stringResource(id = R.string.setup_lock_v2_button_invite_users),
                onSecondBtnClick = {
                    onInviteUsersClick()
                    BIUtil.bi.clickInviteUsers()
                },
                thirdBtnText = stringResource(id = R.string.setup_lock_v2_button_try),
                onThirdBtnClick = {
                    onTryUseLockClick()
                    BIUtil.bi.clickTryUseLock()
                }
            )
        }
    }

    // Keyed on lifecycleOwner, so a new owner removes the observer from the old lifecycle and
    // registers a fresh one on the new lifecycle.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when(event) {
                // This fires on every return to the foreground, so the page is logged and a timed
                // session started each time. Each start is closed by the ON_PAUSE branch below.
                Lifecycle.Event.ON_RESUME -> {
                    BIUtil.bi.logSetupLockSuccessPage()
                    BIUtil.bi.startSetupLockSuccessPage()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    BIUtil.bi.endSetupLockSuccessPage()
                }
                else -> { }
            }
        }
        // A lifecycle that is already resumed replays the catch-up events to a new observer, so
        // ON_RESUME and its page logging still run on first display.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
