/*
 * Pairs an access schedule with its ViewAttributes, and data-class equality compares both.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model

import com.bradalia.luna.ui.settings.common.ViewAttributes

data class LockAccessScheduleListItemData(
    val accessSchedule: LockAccessSchedule,
    val attributes: ViewAttributes
)
