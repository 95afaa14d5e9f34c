/*
 * Lock details with every field nullable, so any of them may be absent.
 */
package com.bradalia.luna.model.deviceResourceModel

import java.util.Date

data class LockInfoResponse(
    val LockID: String?,
    val LockName: String?,
    val Type: String?,
    val Updated: Date?,
    val Created: Date?,
    val houseId: String?
)
