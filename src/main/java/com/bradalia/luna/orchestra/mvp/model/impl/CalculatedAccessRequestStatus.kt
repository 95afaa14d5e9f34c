/*
 * Lists eight access request states, the same names as the parsed status types plus an extra
 * ACTIVE state.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

/**
 * Calculated Access Request Status
 */
enum class CalculatedAccessRequestStatus {
    C_STATUS_PENDING,
    C_STATUS_GRANTED,
    C_STATUS_DENIED,
    C_STATUS_REVOKED,
    C_STATUS_ACTIVE,
    C_STATUS_COMPLETED,
    C_STATUS_EXPIRED,
    C_STATUS_UNKNOWN
}
