/*
 * State for a video introduction: URL, play flag, dialog text and visibility; the top bar starts
 * shown.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

data class RegistrationIntroductionUiState(
    val videoUrl: String? = null,
    val dialogContent: String? = null,
    val play: Boolean = false,
    val showDialog: Boolean = false,
    val showTopBar: Boolean = true,
)
