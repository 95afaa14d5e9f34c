/*
 * Supplies a dialog cancel action as an invoke operator that needs a RowScope receiver and renders
 * dialog action text from the uppercase cancel string resource.
 */
package com.bradalia.luna.ui.settings.accessManagement.fingerprint.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.pelnetro.design.composables.PelneTroDialogActionText

object CancelButtonLambda {
    @Composable operator fun RowScope.invoke() = PelneTroDialogActionText(text = stringResource(id = R.string.uppercase_cancel))
}
