/*
 * Fetches device picker data, full or text-only, by forwarding each suspend call to one shared API
 * client; both declare IOException for Java callers.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AugustUtils
import java.io.IOException

class OnboardNewDeviceRepository {
    val apiClient = AugustAPIClientWrapper(AugustUtils.getAugustAPI())
    @Throws(IOException::class)
    suspend fun fetchDevicePickerData() = apiClient.getDevicePickerData()
    @Throws(IOException::class)
    suspend fun fetchTextOnlyDevicePickerData() = apiClient.getTextOnlyDevicePicker()
}
