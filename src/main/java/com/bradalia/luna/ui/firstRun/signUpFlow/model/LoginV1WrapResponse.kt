/*
 * Pairs a version-one login response with the HTTP headers that came with it, so callers can read
 * both together.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import com.bradalia.luna.network.http.AugustAPIClient
import okhttp3.Headers

class LoginV1WrapResponse(
        val header: Headers,
        val loginResponse: AugustAPIClient.LoginResponse)
