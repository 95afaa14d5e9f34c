package com.bradalia.luna.ui.setupv2.view

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bradalia.luna.R
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.jalvelio.design.theme.black
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.pelnetro.design.theme.FontStyles
import com.pelnetro.design.theme.MainTheme
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Views used by the set up lock v2 flow.
 */

//region Video Player

/**
 * Item Description :-
 * This composable is used during the setup process of lock device to play the video.
 *
 * @param videoUrl to play video
 * @param modifier Modifier to be applied to the layout corresponding to the content.
 * @param playWhenReady whether the player plays as soon as it is ready
 * @param backBufferMs back buffer duration used by the player's load control
 * @param onPlayChange called when the player's playWhenReady changes
 * @param onStartPlay called when the play button is clicked
 * @param onPlayEnd called when playback has ended
 * @param onControllerVisibilityChange called when the player controller visibility changes
 */
@Composable
fun VideoPlayer(
    videoUrl: String?,
    modifier: Modifier,
    playWhenReady: Boolean,
    backBufferMs: Int,
    onPlayChange: (playWhenReady: Boolean) -> Unit,
    onStartPlay: () -> Unit,
    onPlayEnd: () -> Unit,
    onControllerVisibilityChange: (visibility: Int) -> Unit,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
) {
    val context = LocalContext.current

    // Drives the centered progress spinner. It is set only in BUFFERING and cleared in READY,
    // ENDED and IDLE.
    var isBuffering by remember { mutableStateOf(false) }
    var isShowingPlayButton by remember { mutableStateOf(true) }

    /**
     * Prevent the player from recreating on recompose.
     */
    val player = remember {
        // Built once per composition lifetime because remember has no keys, so later changes to
        // videoUrl or backBufferMs do not rebuild the player or swap its media.
        ExoPlayer.Builder(context)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBackBuffer(backBufferMs, true)
                    .build()
            )
            .build().apply {
                setMediaItem(MediaItem.Builder().setUri(videoUrl).build())
                addListener(object : Player.Listener {
                    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                        logger.debug("VideoPlayer: playWhenReady=$playWhenReady, reason=$reason")
                        // Also fires for changes the player makes itself, such as pause() on
                        // ON_PAUSE or play() from the play button, so the caller's state stays in
                        // step with the player.
                        onPlayChange(playWhenReady)
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                        logger.debug("VideoPlayer: onPlaybackStateChanged=$playbackState")
                        when (playbackState) {
                            Player.STATE_BUFFERING -> {
                                isBuffering = true
                            }

                            Player.STATE_READY -> {
                                isBuffering = false
                            }

                            Player.STATE_ENDED -> {
                                isBuffering = false
                                // Showing the play button again makes the update block rewind to
                                // position 0 and hide the controller.
                                isShowingPlayButton = true
                                onPlayEnd()
                            }

                            Player.STATE_IDLE -> {
                                // Clears the spinner if the player drops back to idle while it is
                                // buffering.
                                isBuffering = false
                            }

                            else -> {
                                // no-op
                            }
                        }
                    }
                })
                // Starts loading right away, so buffering can begin before the user taps play.
                // Playback itself waits until playWhenReady is true.
                prepare()
            }
    }

    // Runs on every recomposition, so the caller's playWhenReady is the source of truth and is
    // pushed into the player each time it changes.
    player.playWhenReady = playWhenReady

    Box(
        modifier
            .background(Color.Black)
            .aspectRatio(ASPECT_RATIO)
    ) {
        AndroidView(
            factory = { context ->
                StyledPlayerView(context).apply {
                    this.player = player
                    // The controller starts hidden and only appears when the user touches the
                    // view.
                    setControllerAutoShow(false)
                    // A negative timeout means the controller stays visible until it is hidden
                    // explicitly or by touch, not after a delay.
                    setControllerShowTimeoutMs(-1)
                    hideController()
                    setControllerVisibilityListener(
                        StyledPlayerView.ControllerVisibilityListener(
                            onControllerVisibilityChange
                        )
                    )
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { playerView ->
                if (isShowingPlayButton) {
                    // While the play button is showing, whether at first or after playback ended,
                    // the video is rewound so the next tap starts from the beginning. The check
                    // skips a redundant seek on every update pass.
                    if (player.currentPosition != 0L) {
                        player.seekTo(0)
                    }
                    playerView.hideController()
                }
                playerView.controllerHideOnTouch = playWhenReady
            }
        )

        if (isBuffering) {
            EcosystemCircularProgress(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        if (isShowingPlayButton) {
            OverlayBox {
                // play() sets playWhenReady to true, which also reaches onPlayChange through the
                // listener. onStartPlay is then called, and hiding the button last stops the
                // update block from rewinding any more.
                PlayButton(
                    onClick = {
                        player.play()
                        onStartPlay()
                        isShowingPlayButton = false
                    }
                )
            }
        }
    }

    // Playback pauses when the lifecycle owner pauses. When the composable leaves composition, the
    // observer is removed and the player is released, so the player must not be used after
    // dispose.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                // pause() clears playWhenReady, so the listener reports false to onPlayChange.
                player.pause()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            player.release()
        }
    }
}

@Composable
private fun OverlayBox(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The clickable with an empty onClick and no indication takes in every touch on the mask. Taps
    // therefore never reach the player view underneath, and its controller cannot be opened while
    // the play button shows.
    Box(
        modifier
            .clickable(
                indication = null,
                interactionSource = interactionSource,
                onClick = { }
            )
            .fillMaxSize()
            .background(colorResource(id = R.color.player_mask_color)),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

@Composable
private fun PlayButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier.size(dimensionResource(id = R.dimen.dp_seventy_five))
) {
    val image = painterResource(id = R.drawable.ic_play)
    // No ripple is drawn, so only the icon reacts to the tap.
    val indicationIs = remember { MutableInteractionSource() }
    Image(
        painter = image,
        contentDescription = null,
        modifier = modifier.clickable(
            indication = null,
            interactionSource = indicationIs,
            onClick = onClick
        )
    )
}
//endregion

//region Custom composables

/**
 * Top-rounded shape used by the set up lock v2 flow.
 */
val roundedTopCornerShape: RoundedCornerShape
    /**
     * A new shape is built on each read, and the same radius is applied to both top corners.
     */
    @Composable get() = RoundedCornerShape(topStart = TopCornerRadius, topEnd = TopCornerRadius)

/**
 * A full width list item for a bottom sheet, whose text darkens while pressed.
 *
 * @param textRes the text to display
 * @param onClick the callback for when the item is clicked
 */
@Composable
fun BottomSheetListItem(
    @StringRes textRes: Int,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The text is drawn at full opacity while pressed and at 60% alpha otherwise.
    val isPressed by interactionSource.collectIsPressedAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(MainTheme.dimens.spacing48)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    color = MainTheme.colors.backgroundInversePrimary.copy(alpha = 0.15f)
                ),
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.padding(
                horizontal = MainTheme.dimens.spacing16,
                vertical = MainTheme.dimens.spacing12
            ),
            color = if (isPressed) black else black.copy(alpha = 0.6f),
            style = FontStyles.labelSmall
        )
    }
}

@Composable
fun EcosystemCircularProgress(
    modifier: Modifier = Modifier
) {
    CircularProgressIndicator(
        modifier = modifier,
        color = MainTheme.colors.contentAccent
    )
}

/**
 * A progress indicator with a centered text below it.
 *
 * @param textRes the text to display below the progress indicator
 * @param progressIndicator the progress indicator to display
 */
@Composable
fun EcosystemProgressDock(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    progressIndicator: @Composable () -> Unit
) {
    // Resolves the string resource and hands off to the String overload, so both share one layout.
    EcosystemProgressDock(
        modifier = modifier,
        text = stringResource(id = textRes),
        progressIndicator = progressIndicator
    )
}

/**
 * A progress indicator with a centered text below it.
 *
 * @param text the text to display below the progress indicator
 * @param progressIndicator the progress indicator to display
 */
@Composable
fun EcosystemProgressDock(
    modifier: Modifier = Modifier,
    text: String,
    progressIndicator: @Composable () -> Unit
) {
    // The bottom padding keeps the text clear of the screen's lower edge, and the horizontal
    // padding limits how wide the text can get.
    Column(
        modifier = modifier
            .padding(horizontal = MainTheme.dimens.spacing32)
            .padding(bottom = ProgressDockBottomPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        progressIndicator()
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = MainTheme.dimens.spacing8),
            color = black,
            textAlign = TextAlign.Center,
            style = FontStyles.paragraphSmall.copy(fontWeight = FontWeight.Medium)
        )
    }
}

/**
 * Item Description :-
 * This composable is used during the setup process to show the no lock device dialog.
 *
 * @param onConfirm Akin to a "positive button" action, retry scanning for locks
 * @param onDismiss Akin to a "negative button" action, cancel setup
 */
@Composable
fun NoLockDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    EcosystemAlertDialog(
        title = stringResource(id = R.string.set_lock_v2_scan_no_lock),
        message = stringResource(id = R.string.set_lock_v2_scan_no_lock_content),
        confirmText = stringResource(id = R.string.set_lock_v2_scan_no_lock_retry),
        dismissText = stringResource(id = R.string.set_lock_v2_scan_no_lock_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/**
 * Item Description :-
 * This composable is used during the setup process to ask whether to quit the setup.
 *
 * @param onConfirm Akin to a "positive button" action, quit the setup
 * @param onDismiss Akin to a "negative button" action, stay in the setup
 */
@Composable
fun ExitSetUpDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    EcosystemAlertDialog(
        title = stringResource(id = R.string.set_lock_v2_quit_title),
        message = stringResource(id = R.string.set_lock_v2_quit_content),
        confirmText = stringResource(id = R.string.set_lock_v2_quit_sure),
        dismissText = stringResource(id = R.string.set_lock_v2_quit_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}

/**
 * Item Description :-
 * This composable is used during the setup process to show the bluetooth command error dialog.
 *
 * @param onConfirm Akin to a "positive button" action, retry
 * @param onDismiss Akin to a "negative button" action, cancel
 */
@Composable
fun BluetoothCommandErrorDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    EcosystemAlertDialog(
        title = stringResource(id = R.string.set_lock_v2_lock_bluetooth_command_error),
        message = stringResource(id = R.string.set_lock_v2_lock_bluetooth_command_error_content),
        confirmText = stringResource(id = R.string.set_lock_v2_lock_bluetooth_command_error_retry),
        dismissText = stringResource(id = R.string.set_lock_v2_lock_bluetooth_command_error_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}

/**
 * Item Description :-
 * This composable is used during the setup process to show the not accessible dialog.
 *
 * @param onDismissRequest Akin to a "positive button" action, close the dialog
 */
@Composable
fun ErrorLockDialogDialog(
    onDismissRequest: () -> Unit
) {
    // Single-button dialog with no negative action. Confirming is the only way offered to close
    // it.
    EcosystemAlertDialog(
        title = stringResource(id = R.string.set_lock_v2_lock_not_public_error),
        message = stringResource(id = R.string.set_lock_v2_lock_not_public_error_content),
        confirmText = stringResource(id = R.string.set_lock_v2_lock_not_public_error_done),
        onConfirm = onDismissRequest
    )
}

@Composable
fun ConnectLockErrorDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    EcosystemAlertDialog(
        title = stringResource(id = R.string.set_lock_v2_connect_lock_error),
        message = stringResource(id = R.string.set_lock_v2_connect_lock_error_content),
        confirmText = stringResource(id = R.string.set_lock_v2_connect_lock_error_retry),
        dismissText = stringResource(id = R.string.set_lock_v2_connect_lock_error_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

@Composable
fun NetworkErrorDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    EcosystemAlertDialog(
        title = stringResource(id = R.string.set_lock_v2_network_unreachable),
        message = stringResource(id = R.string.set_lock_v2_network_unreachable_content),
        confirmText = stringResource(id = R.string.set_lock_v2_network_unreachable_retry),
        dismissText = stringResource(id = R.string.set_lock_v2_network_unreachable_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/**
 * Item Description :-
 * This composable shows a dialog with the given texts.
 *
 * @param onConfirm Akin to a "positive button" action
 * @param onDismiss Akin to a "negative button" action
 */
@Composable
fun AppSettingDialog(
    title: String,
    contentText: String,
    dismissText: String,
    onConfirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    EcosystemAlertDialog(
        title = title,
        message = contentText,
        confirmText = onConfirmText,
        dismissText = dismissText,
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/**
 * This is a generic server failed dialog for the entire set up lock v2 feature
 *
 * @param onConfirm the callback for when the positive button is clicked, which should be to retry the current server action
 * @param onDismiss the callback for when the negative button is clicked, which will be to exit the set up lock v2 flow
 *
 */
@Composable
fun ServerErrorDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Uses the resource-id overload of the dialog, unlike the other dialogs here, which resolve
    // their strings first.
    EcosystemAlertDialog(
        titleRes = R.string.setup_lock_v2_dialog_server_error_title,
        messageRes = R.string.setup_lock_v2_dialog_server_error_content,
        confirmTextRes = R.string.setup_lock_v2_dialog_server_error_confirm,
        dismissTextRes = R.string.setup_lock_v2_dialog_server_error_dismiss,
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/**
 * The dialog asking the user to enable the ble module
 *
 * @param contentText the content to display in the dialog, the default content is shown when it is null or blank
 * @param onConfirm the callback for when the positive button is clicked
 * @param onDismiss the callback for when the dialog is dismissed
 */
@Composable
fun SetupLockEnableBleModuleDialog(
    contentText: String?,
    onConfirm: () -> Unit,
    onDismiss: (() -> Unit)? = {},
) {
    EcosystemAlertDialog(
        title = stringResource(id = R.string.setup_lock_v2_dialog_enable_ble_module_title),
        message = contentText.takeUnless { it.isNullOrBlank() }
            ?: stringResource(id = R.string.setup_lock_v2_dialog_enable_ble_module_content),
        confirmText = stringResource(id = R.string.setup_lock_v2_dialog_enable_ble_module_confirm),
        onConfirm = onConfirm,
        onDismissRequest = onDismiss
    )
}
//endregion

//region Constants

// calculate ratio
private val ASPECT_RATIO = 300.dp.value / 280.dp.value

/**
 * Radius for both top corners of roundedTopCornerShape. The bottom corners stay square.
 */
private val TopCornerRadius = 10.dp

// bottom padding of the progress dock
private val ProgressDockBottomPadding = 42.dp

/**
 * Debug logs from the player listener are written under this tag.
 */
private val logger: Logger = LoggerFactory.getLogger("SetupLockV2Views")
//endregion
