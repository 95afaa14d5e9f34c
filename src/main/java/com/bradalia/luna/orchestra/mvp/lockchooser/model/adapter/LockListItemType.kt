/*
 * Source-only annotation limiting row type ints to HOUSE and LOCK, which choose each row's holder
 * and layout.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter

import androidx.annotation.IntDef

@IntDef(value = [LockListItemType.Companion.HOUSE, LockListItemType.Companion.LOCK])
@Retention(AnnotationRetention.SOURCE)
annotation class LockListItemType {
    companion object {
        const val HOUSE = 1
        const val LOCK = 2
    }
}
