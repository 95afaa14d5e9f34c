/*
 * View-type constants telling lock rows apart from house header rows.
 */
package com.bradalia.luna.orchestra.util.lockselector

@Retention(AnnotationRetention.SOURCE)
annotation class LockItemType {
    companion object {
        const val TYPE_LOCK = 1
        const val TYPE_HOUSE = 2
    }
}
