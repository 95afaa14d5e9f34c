/*
 * Builds the Compose screen for creating a new house: a form content area, a modal bottom sheet
 * offering to choose or take a picture, and alert dialogs picked from the UI state. NewHouseScreen
 * connects ChooseHouseViewModel to the stateless NewHouseUI. It reads houseUiState, forwards user
 * actions to view-model methods, and puts the gallery and camera launchers behind runtime
 * permission checks whose results go back to the view model. Within NewHouseScreen, onNavUp runs
 * only from the completion effect, not from the back action. NewHouseUI also records page timing
 * through BIUtil on resume and pause, and the preview functions set the global theme before
 * rendering fixed states.
 */
package com.bradalia.luna.ui.setupv2.view

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.NewHouseDialogType
import com.bradalia.luna.ui.setupv2.viewmodel.NewHouseUiState
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState
import com.pelnetro.design.theme.Black
import com.pelnetro.design.theme.FontStyles
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme
import kotlinx.coroutines.launch

private val defaultSpacing = 8.dp

@ExperimentalMaterialApi
@Composable
fun BottomSheetPreview() {
    // Assigning currentTheme changes a global setting, so the theme stays in effect for anything
    // rendered after this call.
    MainTheme.currentTheme = Theme.Panpan
    // Both callbacks keep their no-op defaults, so the sheet renders without any view model.
    NewHouseBottomSheet()
}

@ExperimentalMaterialApi
@Composable
fun NewHousePreview() {
    MainTheme.currentTheme = Theme.YaleChina
    // NewHouseUI needs only a uiState; every other parameter has a default, so the loading and
    // error states can be shown in isolation.
    NewHouseUI(uiState = NewHouseUiState(isLoading = true))
}

@ExperimentalMaterialApi
@Composable
fun NewHousePreviewChinese() {
    MainTheme.currentTheme = Theme.GatemanChina
    NewHouseUI(uiState = NewHouseUiState(isLoading = false, isError = true))
}

@ExperimentalMaterialApi
@ExperimentalPermissionsApi
@Composable
fun NewHouseScreen(
    viewModel: ChooseHouseViewModel,
    onNavUp: () -> Unit
) {
    // The sheet state is created here and passed into NewHouseUI, so the hide() calls in the
    // callbacks below act on the same sheet the layout shows. If NewHouseUI used its own default
    // state, those calls would have no visible effect.
    val modalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()

    // Below Android 10 both the camera and the storage permission are requested
    val permissionsToRequest = listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .dropLastWhile { it == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q }
    // The list depends on the API level. On API 29 dropLastWhile removes the trailing
    // WRITE_EXTERNAL_STORAGE entry, leaving only CAMERA; on API 28 both entries stay and both must
    // be granted.
    val multiplePermissionsState = rememberMultiplePermissionsState(permissionsToRequest)
    val storagePermissionState =
        rememberPermissionState(permission = Manifest.permission.READ_EXTERNAL_STORAGE)

    // The launcher reports only whether the camera wrote to the target it was given. The view
    // model has to remember the file it handed out from createImage.
    val takePictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        viewModel.onPictureTaken(success)
    }
    // GetContent returns a null uri when the user backs out without choosing, and that null goes
    // straight to onPictureChosen.
    val chooseLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        viewModel.onPictureChosen(uri)
    }

    val uiState = viewModel.houseUiState

    // This runs in an effect keyed on isCompleted, so onNavUp fires once each time
    // isCompleted becomes true.
    LaunchedEffect(uiState.isCompleted) {
        if (uiState.isCompleted) {
            onNavUp()
        }
    }

    NewHouseUI(
        sheetState = modalBottomSheetState,
        uiState = uiState,
        onNavUp = { viewModel.onHouseBack()},
        onNext = { viewModel.onHouseComplete() },
        onChoosePicture = {
            val status = storagePermissionState.status
            if (status is PermissionStatus.Granted) {
                // hide() is a suspend call, so it runs in a coroutine. The picker is launched at
                // once and does not wait for the sheet animation to finish.
                coroutineScope.launch { modalBottomSheetState.hide() }
                chooseLauncher.launch("image/*")
            } else if (status is PermissionStatus.Denied) {
                // The system shows the permission dialog. The user must tap the item again after
                // granting, because nothing here relaunches the picker automatically.
                storagePermissionState.launchPermissionRequest()
            }
        },
        onTakePicture = {
            if (multiplePermissionsState.allPermissionsGranted) {
                coroutineScope.launch { modalBottomSheetState.hide() }
                // createImage can return null. In that case the sheet is already hidden but no
                // camera is launched.
                val tempFile = viewModel.createImage()
                if (tempFile != null) {
                    takePictureLauncher.launch(tempFile)
                }
            } else {
                // This one request asks for every permission in permissionsToRequest, including
                // ones that are already granted.
                multiplePermissionsState.launchMultiplePermissionRequest()
            }
        },
        onHouseNameChanged = { viewModel.onHouseNameChanged(it) },
        onDialogConfirm = { viewModel.onHouseDialogConfirm() },
        onDialogDismiss = { viewModel.onHouseDialogDismiss() }
    )
}

/**
 * Emits a header column followed by a divider and two list items. Inside ModalBottomSheetLayout
 * the items stack vertically, because sheetContent runs in a ColumnScope.
 */
@Composable
fun NewHouseBottomSheet(
    onChoosePicture: () -> Unit = { },
    onTakePicture: () -> Unit = { }
) {
    Column(
        modifier = Modifier.padding(MainTheme.dimens.spacing16),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(id = R.string.setup_lock_v2_bottom_sheet_title),
            style = MainTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
            color = Black.copy(alpha = 0.87f)
        )

        Text(
            text = stringResource(id = R.string.setup_lock_v2_bottom_sheet_subtitle),
            style = FontStyles.paragraphSmall,
            color = Black.copy(alpha = 0.6f)
        )
    }

    Divider(
        color = colorResource(id = R.color.bottom_sheet_divider_color)
    )
    BottomSheetListItem(R.string.setup_lock_v2_bottom_sheet_item_choose_picture, onChoosePicture)
    BottomSheetListItem(R.string.setup_lock_v2_bottom_sheet_item_take_picture, onTakePicture)
}

/**
 * Stateless: all data comes from uiState and every action goes out through a callback, so previews
 * can render it with defaults.
 */
@ExperimentalMaterialApi
@Composable
fun NewHouseUI(
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    uiState: NewHouseUiState,
    onNavUp: () -> Unit = {},
    onNext: () -> Unit = {},
    onChoosePicture: () -> Unit = {},
    onTakePicture: () -> Unit = {},
    onHouseNameChanged: (String) -> Unit = {},
    onDialogConfirm: () -> Unit = {},
    onDialogDismiss: () -> Unit = {}
) {
    MainTheme {
        // This scope is tied to this composition and is cancelled when it leaves, together with
        // any sheet animation it started.
        val coroutineScope = rememberCoroutineScope()

        ModalBottomSheetLayout(
            sheetContent = {
                NewHouseBottomSheet(
                    onChoosePicture = onChoosePicture,
                    onTakePicture = onTakePicture
                )
            },
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Transparent)
                .padding(
                    top = dimensionResource(id = R.dimen.dialog_to_top_bar_gap_height)
                )
                .background(
                    color = MainTheme.colors.backgroundPrimary,
                    shape = roundedTopCornerShape
                ),
            sheetState = sheetState
        ) {
            NewHouseContent(
                state = uiState,
                onHouseNameChange = onHouseNameChanged,
                coroutineScope = coroutineScope,
                bottomSheetState = sheetState,
                onBackClick = onNavUp,
                onCompleteClick = onNext
            )
        }
        // At most one dialog is shown, chosen by dialogType. Both actions are forwarded to the
        // same two callbacks whatever the type, so the view model must tell the cases apart from
        // its own state.
        when (uiState.dialogType) {
            NewHouseDialogType.SERVER_ERROR -> {
                ServerErrorDialog(
                    onDialogConfirm,
                    onDialogDismiss
                )
            }
            NewHouseDialogType.NO_NETWORK_ERROR -> {
                NetworkErrorDialog(
                    onDialogConfirm,
                    onDialogDismiss
                )
            }
            NewHouseDialogType.CONFIRM_BACK -> {
                EcosystemAlertDialog(
                    R.string.setup_lock_v2_dialog_back_confirmation_title,
                    R.string.setup_lock_v2_dialog_back_confirmation_content,
                    R.string.setup_lock_v2_dialog_back_confirmation_confirm,
                    R.string.setup_lock_v2_dialog_back_confirmation_dismiss,
                    onDialogConfirm,
                    onDialogDismiss
                )
            }
            // A null dialogType and any type not listed both render nothing.
            null -> {
                // no dialog
            }
            else -> {
                // no dialog
            }
        }
    }

    // Keyed on lifecycleOwner: if the owner changes, the old observer is removed and a new one is
    // attached.
    DisposableEffect(key1 = lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Adding an observer to a lifecycle that is already resumed delivers ON_RESUME
                // straight away, so the page is logged when the screen first appears and again
                // after each return from the background.
                Lifecycle.Event.ON_RESUME -> {
                    BIUtil.bi.logNewHousePage()
                    BIUtil.bi.startNewHousePage()
                }
                // Pause closes the timing interval that resume opened, so the start and end calls
                // to BIUtil come in pairs.
                Lifecycle.Event.ON_PAUSE -> {
                    BIUtil.bi.endNewHousePage()
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            // Without this removal the observer would keep logging page events after the screen
            // leaves composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
