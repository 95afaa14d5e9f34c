package com.bradalia.luna.utils

/**
 * Defines strategy for determining whether a response should be considered successful
 */
enum class SuccessDeterminationStrategy {
    /**
     * In addition to the usual success HTTP status codes, treat HTTP 204 as successful
     */
    ACCEPT_NO_CONTENT,

    /**
     * Only treat success status codes which include a response body
     * as successful
     */
    EXPECT_CONTENT,

    /**
     * Only treat success status codes which do not include a response body (HTTP 204)
     * as successful
     */
    EXPECT_NO_CONTENT,
}
