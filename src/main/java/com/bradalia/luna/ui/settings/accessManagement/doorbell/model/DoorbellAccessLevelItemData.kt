/*
 * Pairs an access level with the view attributes used to display its list row.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.model

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.ui.settings.common.ViewAttributes

@StabilityInferred(parameters = 0)
data class DoorbellAccessLevelItemData(
    val accessLevel: DoorbellAccessLevel,
    val attributes: ViewAttributes
)
