/*
 * Sorts an HTTP failure into two cases: an expired certificate, or any other exception.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

enum class SSLExpiredState {
    SSL_EXPIRED, OTHER_HTTP_EXCEPTION
}
