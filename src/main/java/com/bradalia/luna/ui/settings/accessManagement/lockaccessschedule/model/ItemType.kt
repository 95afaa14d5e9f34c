/*
 * A source-only IntDef that limits annotated Int values to three schedule item kinds: unscheduled,
 * date range and weekly.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(ItemType.UNSCHEDULED, ItemType.SCHEDULED_RANGE, ItemType.SCHEDULED_WEEKLY)
annotation class ItemType {
    companion object {
        const val UNSCHEDULED: Int = 1
        const val SCHEDULED_RANGE: Int = 2
        const val SCHEDULED_WEEKLY: Int = 3
    }
}
