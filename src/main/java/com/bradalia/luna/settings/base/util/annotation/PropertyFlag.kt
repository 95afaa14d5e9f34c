/*
 * Restricts annotated ints to the enabled and clickable flag values; the annotation is kept only
 * in source.
 */
package com.bradalia.luna.settings.base.util.annotation

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@IntDef(PropertyFlag.Companion.ENABLED, PropertyFlag.Companion.CLICKABLE)
annotation class PropertyFlag {

    companion object {
        /**
         * Distinct bits, 1 and 2, so both flags together are 3.
         */
        const val ENABLED = 1 shl 0
        const val CLICKABLE = 1 shl 1
    }
}
