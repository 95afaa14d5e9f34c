package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/** Used for declaring which [ListItemModel]s belong to which view type. */
@IntDef(ItemType.ACCESS_LEVEL)
@Retention(AnnotationRetention.SOURCE)
annotation class ItemType {
  companion object {
    /**
     * This is the only view type, and all three access level rows built by LockAccessState.Builder
     * use it.
     */
    const val ACCESS_LEVEL = 1
  }
}
