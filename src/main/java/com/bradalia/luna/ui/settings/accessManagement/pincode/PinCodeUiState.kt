package com.bradalia.luna.ui.settings.accessManagement.pincode

import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType
import java.io.Serializable

/**
 * UI state description.
 */
data class PinCodeUiState(
        val pinCodeType: PinCodeType = PinCodeType.ENTRY_CODE,
        val hasPin: Boolean = false,
        val isPinChanged: Boolean = false,
        val isPendingState: Boolean = false,
        val isGuestViewHimSelf: Boolean = false,
        val progressType: PinCodeViewModel.PinCodeProgressType? = null,
        val pin: String = "",
        val maxPinLength: Int = 0,
        val userName: String = "",
        val lockName: String = "",
        val failureType: PinCodeException? = null,
        val message: String? = null
) : Serializable
