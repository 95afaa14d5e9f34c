/*
 * Gives the onboarding view model its app-version check by forwarding to the API client wrapper,
 * with no caching, retry or error mapping of its own.
 */
package com.bradalia.luna.ui.firstRun.onboarding.repository

import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult

/**
 * Passes the wrapper's result through unchanged.
 */
class AugustSetUpBoardingRepository(val augustAPIClientWrapper: AugustAPIClientWrapper){
   suspend fun isAppVersionOk(): AuResult<AugustAPIClient.AppVersionIsOk> {
        return augustAPIClientWrapper.isAppVersionOk()
    }
}
