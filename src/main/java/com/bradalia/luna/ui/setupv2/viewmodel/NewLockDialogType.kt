/*
 * This is the only dialog NewLockUiState can request: a failed image upload.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

enum class NewLockDialogType {
    IMAGE_UPLOAD_ERROR,
}
