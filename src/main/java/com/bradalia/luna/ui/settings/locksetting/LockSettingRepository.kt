/*
 * Thin layer that forwards a bridge's offline-notification status query and on/off toggle to the
 * API client wrapper, returning its AuResult unchanged.
 */
package com.bradalia.luna.ui.settings.locksetting

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult

class LockSettingRepository(private val mApiClient: AugustAPIClientWrapper) {

    suspend fun checkOfflineNotificationsEnabled(bridgeId: String): AuResult<Boolean> =
        mApiClient.checkOfflineNotificationsEnabled(bridgeId)

    suspend fun switchOfflineNotifications(
        bridgeId: String,
        isChecked: Boolean
    ): AuResult<Boolean> {
        // isChecked picks the call: true enables and false disables; the Boolean inside the result
        // comes from whichever call ran.
        return if (isChecked) {
            mApiClient.enableOfflineNotifications(bridgeId)
        } else {
            mApiClient.disableOfflineNotifications(bridgeId)
        }
    }
}
