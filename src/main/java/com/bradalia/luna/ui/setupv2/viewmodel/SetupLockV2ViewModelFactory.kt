/*
 * Builds SetupLockV2ViewModel from the serial number, lock id and universal device id given at
 * construction.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SetupLockV2ViewModelFactory(
    val serialNumber: String?,
    val lockId: String?,
    val universalDeviceId: String?
) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted; the new view model is cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (
            SetupLockV2ViewModel(
                serialNumber,
                lockId,
                universalDeviceId
            ) as T
            )
    }
}
