package com.bradalia.luna.ui.settings.calibration

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AugustUtils

import java.io.IOException

/**
 * The repository responsible for the data that pertains to the calibration endpoint for the lock.
 */
@StabilityInferred(parameters = 0)
class LockCalibrationRepository {

    /**
     * Built from the global API instance rather than passed in, so the constructor cannot
     * substitute the client.
     */
    private val apiClient: AugustAPIClientWrapper = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    /**
     * Fetches the image resources that pertain to the current state of calibration
     *
     * @param lockId unique identifier for the lock
     *
     * @return a [CalibrationTypeResourcesModel]
     */
    @Throws(IOException::class)
    suspend fun fetchLockCalibrationAssetsData(lockId: String): CalibrationTypeResourcesModel {
        // Nothing is caught here. Failures reach the caller as exceptions.
        return apiClient.getLockCalibrationAssets(lockId)
    }
}
