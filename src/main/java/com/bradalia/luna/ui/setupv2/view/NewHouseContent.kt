/*
 * Draws the new house setup screen as one column: a back arrow, a house name field, an image area
 * with an upload button, and a bottom dock. NewHouseUiState drives it. isLoading disables every
 * control and swaps the complete button for a progress dock. isError and houseNameErrorType set
 * the field's error look and hint. imageUri picks the picture. User actions only call the passed
 * callbacks, except the upload button, which opens the caller's bottom sheet by launching show()
 * in the caller's coroutine scope. Tapping any empty part of the column clears focus, which hides
 * the keyboard.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import coil.compose.rememberImagePainter

import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.viewmodel.NewHouseUiState
import com.bradalia.luna.utils.compose.getCommonNameHintString
import com.jalvelio.design.composables.EcosystemHeaderSmallText
import com.jalvelio.design.composables.EcosystemInputText
import com.jalvelio.design.composables.button.EcosystemButtonDock
import com.pelnetro.design.composables.PelneTroVerticalSpacer12
import com.pelnetro.design.composables.PelneTroVerticalSpacer16
import com.pelnetro.design.composables.PelneTroVerticalSpacer24
import com.pelnetro.design.theme.Black
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// corner radius of the house image
private val houseImageCornerRadius = 8.dp

@Composable
fun NewHouseContent(
    state: NewHouseUiState,
    onHouseNameChange: (String) -> Unit,
    onBackClick: () -> Unit,
    coroutineScope: CoroutineScope,
    bottomSheetState: ModalBottomSheetState,
    onCompleteClick: () -> Unit
) {
    // All the handlers below read this one focus manager, so each of them clears the same focus.
    val focusManager = LocalFocusManager.current

    // request focus on the house name input field on first composition
    val focusRequester = remember { FocusRequester() }
    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition, so focus is not pulled back after the user moves it.
    LaunchedEffect(key1 = Unit) {
        focusRequester.requestFocus()
    }
    Column(
        modifier = Modifier
            .pointerInput(Unit) {
                // Tapping empty space clears focus. The pointerInput(Unit) key keeps one tap
                // detector across recompositions.
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                })
            }
    ) {
        //new house screen header
        Icon(
            painter = painterResource(id = Icons.ARROW_LEFT.resId),
            tint = Black,
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.dp_thirty),
                    top = MainTheme.dimens.spacing20
                )
                .clickable(interactionSource = remember {
                    // The back arrow is disabled while loading, so the user cannot leave during an
                    // upload. Focus is cleared before onBackClick so the keyboard is not left
                    // open.
                    MutableInteractionSource()
                }, indication = ripple(bounded = false), enabled = !state.isLoading, onClick = {
                    focusManager.clearFocus()
                    onBackClick()
                })
        )
        PelneTroVerticalSpacer16()

        // The focusRequester attached here is the one the launched effect asks for focus on first
        // composition.
        EcosystemInputText(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            value = state.houseName,
            onValueChange = onHouseNameChange,
            title = stringResource(id = R.string.setup_lock_v2_new_house_header),
            supportingText = getCommonNameHintString(state.isError, state.houseNameErrorType),
            enabled = !state.isLoading,
            isError = state.isError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
            })
        )

        PelneTroVerticalSpacer24()

        //house image header
        EcosystemHeaderSmallText(
            modifier = Modifier
                .padding(
                    horizontal = MainTheme.dimens.spacing32
                ),
            text = R.string.setup_lock_v2_upload_new_house_image_header
        )

        // The box below is sized from its width: aspectRatio(1.48f) makes its height width / 1.48.
        // For example, 296dp wide gives 200dp tall.
        PelneTroVerticalSpacer12()

        //house image container
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MainTheme.dimens.spacing32)
                .aspectRatio(1.48f),
            contentAlignment = Alignment.Center
        ) {
            //house image, or the default house when no image was chosen
            val imagePainter = if (state.imageUri == null) {
                // With no chosen image (imageUri null), the bundled default house drawable is
                // shown instead.
                painterResource(id = R.drawable.ic_new_default_house)
            } else {
                // The Coil painter loads the chosen uri and is remembered, so it is not rebuilt on
                // every recomposition.
                rememberImagePainter(data = state.imageUri)
            }
            // Crop fills the whole box and the clip rounds its corners. The upload icon comes
            // later in the Box, so it is drawn on top, centred by contentAlignment.
            Image(
                painter = imagePainter, contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(houseImageCornerRadius))
            )

            //upload house button
            Image(
                painter = painterResource(id = R.drawable.ic_upload_house_image),
                contentDescription = null,
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = !state.isLoading,
                    onClick = {
                        focusManager.clearFocus()
                        coroutineScope.launch {
                            // show() suspends while the sheet animates, so it has to run in a
                            // coroutine. It is launched in the caller's scope because a click
                            // handler cannot suspend.
                            bottomSheetState.show()
                        }
                    }
                )
            )
        }

        //this spacer will use the remaining space on the screen
        Spacer(
            modifier = Modifier.weight(weight = 1f),
        )

        // While loading, a progress dock with the uploading text replaces the button dock, and its
        // content lambda is left empty.
        when (state.isLoading) {
            true -> {
                EcosystemProgressDock(
                    textRes = R.string.setup_lock_v2_progress_uploading
                ) {
                }
            }
            else -> {
                EcosystemButtonDock {
                    // CompleteButton is given the state and onCompleteClick, and the value it
                    // returns is invoked right away inside the dock.
                    CompleteButton(state = state, onComplete = onCompleteClick)()
                }
            }
        }
    }
}
