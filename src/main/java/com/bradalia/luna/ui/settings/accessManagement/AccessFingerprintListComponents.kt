package com.bradalia.luna.ui.settings.accessManagement

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.model.accessv2.FingerprintResponse
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.view.LoadingDialog
import com.bradalia.luna.ui.setupv2.view.EcosystemCircularProgress
import com.jalvelio.design.composables.EcosystemCompactListItem
import com.jalvelio.design.composables.EcosystemTopBarWithRightContent
import com.jalvelio.design.composables.TextSmall
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.pelnetro.design.theme.Icons

/**
 * Top bar of the fingerprint list. Out of edit mode it shows the title, a back arrow and, when
 * isActionEnable, the edit action; in edit mode the arrow (onBack) leaves edit mode.
 */
@Composable
fun AccessSectionTopbarComponent(
    @StringRes id: Int = R.string.accessFingerprint,
    @StringRes edit: Int = R.string.accessEdit,
    @StringRes add: Int = R.string.accessAdd,
    isEditMode: Boolean = false,
    isActionEnable: Boolean = true,
    action: () -> Unit = {},
    actionText: String = "",
    onBack: () -> Unit,
) {
    EcosystemTopBarWithRightContent(
        isLight = false,
        title = stringResource(if (isEditMode) edit else id),
        navIcon = Icons.ARROW_LEFT.resId,
        onNavigationClick = onBack
    ) {
        if (!isEditMode && isActionEnable) {
            TextSmall(
                modifier = Modifier.clickable(onClick = action),
                text = actionText.ifEmpty { stringResource(edit) },
                color = Color.Black
            )
        }
    }
}

/**
 * One fingerprint row: its name, and the right icon (edit or chevron) when the row can be used.
 */
@Composable
fun FingerPrintListItemComponent(
    modifier: Modifier = Modifier,
    @DrawableRes rightIcon: Int?,
    lockFingerprint: FingerprintResponse,
    onClick: () -> Unit,
) {
    EcosystemCompactListItem(
        title = lockFingerprint.name,
        modifier = modifier,
        leadingIcon = R.drawable.access_fingerprint_big,
        trailingIcon = rightIcon,
        onClick = onClick,
        enabled = rightIcon != null
    )
}

/** Full-screen progress while the list loads. */
@Composable
fun AccessLoadingScreen() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        EcosystemCircularProgress()
    }
}

/** Progress dialog while a rename is saved. */
@Composable
fun OtherDialogLoadingScreen() {
    LoadingDialog(stringResource(R.string.rename_fingerprint_dialog_saving))
}

/** A message with one OK button; OK and outside taps both close it through onDismiss. */
@Composable
fun SimpleDialogScreen(@StringRes titleRes: Int, @StringRes content: Int, onDismiss: () -> Unit) {
    EcosystemAlertDialog(titleRes, content, R.string.ok, onConfirm = onDismiss, onDismissRequest = onDismiss)
}

/** A question with a positive and a negative button. */
@Composable
fun ConfirmDialogScreen(
    @StringRes titleRes: Int,
    @StringRes content: Int,
    @StringRes positiveRes: Int,
    @StringRes negativeRes: Int,
    negativeClick: () -> Unit,
    positiveClick: () -> Unit,
) {
    EcosystemAlertDialog(titleRes, content, positiveRes, negativeRes,
        onConfirm = positiveClick, onDismiss = negativeClick, onDismissRequest = negativeClick)
}
