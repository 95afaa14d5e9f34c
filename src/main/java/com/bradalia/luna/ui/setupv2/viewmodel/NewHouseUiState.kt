/*
 * Immutable state for creating a house: the name and its error kind, image, loading and completion
 * flags, and any dialog to show.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.net.Uri
import com.bradalia.luna.ui.setupv2.model.NameErrorType

data class NewHouseUiState(
    val isLoading: Boolean = false,
    val houseName: String = "",
    val isError: Boolean? = null,
    val houseNameErrorType: NameErrorType? = null,
    val imageUri: Uri? = null,
    val dialogType: NewHouseDialogType? = null,
    val isCompleted: Boolean = false,
)
