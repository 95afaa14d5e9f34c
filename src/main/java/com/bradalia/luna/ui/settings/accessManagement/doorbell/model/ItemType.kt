/*
 * Source-only IntDef of row types, where ACCESS_LEVEL, value 1, is the only type.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.model

import androidx.annotation.IntDef

@IntDef(value = [
    ItemType.ACCESS_LEVEL
])
@Retention(AnnotationRetention.SOURCE)
annotation class ItemType {
    companion object {
        const val ACCESS_LEVEL = 1
    }
}
