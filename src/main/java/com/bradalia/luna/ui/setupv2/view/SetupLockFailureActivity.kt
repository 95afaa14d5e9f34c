/*
 * Shows the screen reached when a lock setup step fails and hands back either RESULT_RETRY or
 * RESULT_OK to the caller. The activity reads the serial number, universal device id, lock id and
 * host hardware id under the same keys createIntent writes, and passes them to
 * SetupLockFailureViewModel through its factory. SetupLockFailureScreen connects the view model's
 * state and handlers to the stateless SetupLockFailureUI, loads display content once, finishes
 * when the state asks for it, and reports page events on resume and pause. The retry button skips
 * the view model and calls the activity's retry callback directly.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureViewModelFactory
import org.slf4j.LoggerFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.ui.setupv2.model.SetupLockV2UIStep
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureDialogType
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureUiState
import com.jalvelio.design.composables.EcosystemTopBar
import com.jalvelio.design.composables.StepProgressCombine
import com.jalvelio.design.composables.button.EcosystemDoubleButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.jalvelio.design.composables.button.EcosystemDestructiveButton
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

/**
 * Failure Screens shown upon setup lock step issue
 */
class SetupLockFailureActivity: BaseActivity() {

    companion object {
        private val logger = LoggerFactory.getLogger(SetupLockFailureActivity::class.simpleName)
        /**
         * A custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), that the
         * caller can compare against to restart setup.
         */
        const val RESULT_RETRY = 99

        /**
         * Each argument is optional and null ones are left out, so onCreate reads them back as
         * null; for example, passing only udId and lockId yields an intent with two extras.
         */
        fun createIntent(
            context: Context,
            serialNumber: String?,
            udId: String?,
            lockId: String?,
            hostHardwareId: String?
        ): Intent {
            return Intent(context, SetupLockFailureActivity::class.java).apply {
                serialNumber?.let {
                    putExtra("SetUpLockV2.serialNumber", serialNumber)
                }
                udId?.let {
                    putExtra("SetUpLockV2.universalDeviceId", udId)
                }
                lockId?.let {
                    // The lock id uses a different key from the others; onCreate reads it under
                    // this same key.
                    putExtra("com.bradalia.lock_extras_key", lockId)
                }
                hostHardwareId?.let {
                    putExtra("SetUpLockV2.hostHardwareID", hostHardwareId)
                }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consuming every back key event, both down and up, disables system back here, so the
        // screen can only be left through its buttons and dialogs.
        return if(event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            logger.debug("back is invalid")
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the UI adds status bar padding and makes the
        // status bar transparent to match.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Missing extras come back as null and are passed to the factory as null.
        val serialNumber = intent?.getStringExtra("SetUpLockV2.serialNumber")
        val universalDeviceId = intent?.getStringExtra("SetUpLockV2.universalDeviceId")
        val hostHardwareId = intent?.getStringExtra("SetUpLockV2.hostHardwareID")
        val lockId = intent?.getStringExtra("com.bradalia.lock_extras_key")

        setContent {
            // viewModel() scopes the instance to this activity, so the factory's arguments take
            // effect only when it is first created and the same instance is reused across
            // recompositions.
            val vm = viewModel<SetupLockFailureViewModel>(
                factory = SetupLockFailureViewModelFactory(
                    serialNumber,
                    universalDeviceId,
                    lockId,
                    hostHardwareId,
                )
            )

            // Each callback sets the result before finish, so the caller receives it when this
            // activity closes.
            SetupLockFailureScreen(
                viewModel = vm,
                onRetry = {
                    setResult(RESULT_RETRY)
                    finish()
                },
                onFinish = {
                    setResult(RESULT_OK)
                    finish()
                }
            )
        }
    }
}

/**
 * Assigns the shared MainTheme.currentTheme before rendering; the loading state shows the empty
 * blocking dialog.
 */
@Composable
fun PreviewYaleChina() {
  MainTheme.currentTheme = Theme.YaleChina
  SetupLockFailureUI(uiState = SetupLockFailureUiState(isLoading = true))
}

/**
 * A default state renders with no dialog and no loading overlay.
 */
@Composable
fun PreviewPanpan() {
  MainTheme.currentTheme = Theme.Panpan
  SetupLockFailureUI(uiState = SetupLockFailureUiState())
}

@Composable
fun PreviewGatemanChina() {
  MainTheme.currentTheme = Theme.GatemanChina
  SetupLockFailureUI(uiState = SetupLockFailureUiState())
}

@Composable
fun SetupLockFailureScreen(
  viewModel: SetupLockFailureViewModel,
  owner: LifecycleOwner = LocalLifecycleOwner.current,
  onRetry: () -> Unit,
  onFinish: () -> Unit
) {
  val systemUiController = rememberSystemUiController()

  // SideEffect runs after every successful recomposition, so the transparent status bar with dark
  // icons is reapplied each time.
  SideEffect {
    systemUiController.setStatusBarColor(
      color = Color.Transparent,
      darkIcons = true
    )
  }

  // Keyed on Unit, this runs once when the screen enters composition, not on later recompositions.
  LaunchedEffect(key1 = Unit) {
    viewModel.getDeviceDisplayContent()
  }

  val uiState = viewModel.uiState
  // shouldFinish is checked on each composition; onFinish sets RESULT_OK and finishes the
  // activity.
  if (uiState.shouldFinish) {
    onFinish()
  }

  SetupLockFailureUI(
    uiState = uiState,
    onClose = viewModel::onClose,
    onRetry = onRetry,
    onDisplayActiveBluetooth = viewModel::onDisplayActiveBluetooth,
    onDialogConfirm = viewModel::onDialogConfirm,
    onDialogDismiss = viewModel::onDialogDismiss
  )

  // Keyed on owner, so the observer is re-registered if the owner changes, and onDispose removes
  // it when the screen leaves composition.
  DisposableEffect(key1 = owner) {
    val observer = LifecycleEventObserver { _, event ->
      when (event) {
        // The start and end calls bracket each period in which the page is resumed, and every
        // resume also logs a page view.
        Lifecycle.Event.ON_RESUME -> {
          BIUtil.bi.logSetupLockFailurePage()
          BIUtil.bi.startSetupLockFailurePage()
        }
        Lifecycle.Event.ON_PAUSE -> {
          BIUtil.bi.endSetupLockFailurePage()
        }
        else -> {}
      }
    }
    owner.lifecycle.addObserver(observer)
    onDispose {
      owner.lifecycle.removeObserver(observer)
    }
  }
}

/**
 * Stateless rendering of the failure page; the no-op default handlers let previews pass only a
 * state.
 */
@Composable
fun SetupLockFailureUI(
  uiState: SetupLockFailureUiState,
  onClose: () -> Unit = {},
  onRetry: () -> Unit = {},
  onDisplayActiveBluetooth: () -> Unit = {},
  onDialogConfirm: () -> Unit = {},
  onDialogDismiss: () -> Unit = {},
) {
  MainTheme {
    ConstraintLayout(
      modifier = Modifier
        .fillMaxSize()
        .background(MainTheme.colors.backgroundPrimary)
    ) {
      val (image, topBar, header, buttons) = createRefs()

      // The image has only a horizontal constraint and sits at the top; the header's top is linked
      // to its bottom.
      Image(
        painter = painterResource(R.drawable.setup_lock_v2_failure),
        contentDescription = null,
        modifier = Modifier.constrainAs(image) {
          centerHorizontallyTo(parent)
        }
      )

      // The top bar also sits at the parent's top, over the image, and statusBarsPadding keeps it
      // below the status bar because the window draws edge to edge.
      Box(
        modifier = Modifier
          .statusBarsPadding()
          .constrainAs(topBar) {
            centerHorizontallyTo(parent)
            top.linkTo(parent.top)
          },
        contentAlignment = Alignment.TopStart
      ) {
        EcosystemTopBar(
          false,
          title = stringResource(R.string.setup_lock_v2_title_bind_smart_lock),
          actionIcon = Icons.XMARK.resId,
          onActionClick = onClose
        )
      }

      // Progress shows the ERROR entry's ordinal completed out of a fixed total of 4 steps.
      StepProgressCombine(
        completed = SetupLockV2UIStep.ERROR.ordinal,
        total = 4,
        labelRes = R.string.setup_lock_v2_failure_header,
        descriptionRes = R.string.setup_lock_v2_failure_paragraph,
        modifier = Modifier.constrainAs(header) {
          centerHorizontallyTo(parent)
          top.linkTo(image.bottom)
          bottom.linkTo(buttons.top)
          // fillToConstraints stretches the header to fill all the space between the image's
          // bottom and the buttons' top.
          height = Dimension.fillToConstraints
        },
      )

      // The button dock is pinned to the bottom; retry runs onRetry before the analytics call,
      // which still runs because finish does not stop the click handler.
      EcosystemDoubleButtonDock(
        modifier = Modifier.constrainAs(buttons) {
          centerHorizontallyTo(parent)
          bottom.linkTo(parent.bottom)
        },
        topButton = {
          EcosystemPrimaryButton(
            text = stringResource(R.string.setup_lock_v2_button_retry),
            onClick = {
              onRetry()
              BIUtil.bi.clickSetupLockFailureRetry()
            }
          )
        },
        botButton = {
          EcosystemDestructiveButton(
            text = stringResource(id = R.string.setup_lock_v2_button_how_to_enable_ble_module),
            onClick = {
              onDisplayActiveBluetooth()
              BIUtil.bi.clickSetupLockFailureEnableModule()
            }
          )
        }
      )

      if (uiState.isLoading) {
        // An empty dialog with a no-op dismiss acts as a loading overlay that neither back nor an
        // outside tap can close.
        Dialog(onDismissRequest = {}) {
        }
      }

      // At most one dialog is shown, chosen by dialogType; null shows none.
      when (uiState.dialogType) {
        null -> {
        }

        SetupLockFailureDialogType.RESET_ERROR -> {
          // This dialog offers only a confirm action, so onDialogConfirm is the only way to close
          // it.
          EcosystemAlertDialog(
            titleRes = R.string.setup_lock_v2_dialog_reset_error_title,
            messageRes = R.string.setup_lock_v2_dialog_reset_error_content,
            confirmTextRes = R.string.setup_lock_v2_dialog_reset_error_confirm,
            onConfirm = onDialogConfirm
          )
        }

        SetupLockFailureDialogType.CONFIRM_CLOSE -> {
          // Confirm and dismiss go to separate view model handlers here.
          EcosystemAlertDialog(
            titleRes = R.string.setup_lock_v2_dialog_confirm_close_title,
            messageRes = R.string.setup_lock_v2_dialog_confirm_close_content,
            confirmTextRes = R.string.setup_lock_v2_dialog_confirm_close_positive,
            dismissTextRes = R.string.setup_lock_v2_dialog_back_confirmation_dismiss,
            onConfirm = onDialogConfirm,
            onDismiss = onDialogDismiss
          )
        }

        SetupLockFailureDialogType.ACTIVE_BLUETOOTH -> {
          // The text comes from dialogContent in the state, and both actions call onDialogConfirm.
          SetupLockEnableBleModuleDialog(
            contentText = uiState.dialogContent,
            onConfirm = onDialogConfirm,
            onDismiss = onDialogConfirm
          )
        }

        else -> {
        }
      }
    }
  }
}
