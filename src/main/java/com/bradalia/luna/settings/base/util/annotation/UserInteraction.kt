/*
 * Restricts annotated ints to the click and change interaction flags; the annotation exists only
 * in source.
 */
package com.bradalia.luna.settings.base.util.annotation

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Annotation that provides type restriction for User interaction flags
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(UserInteraction.Companion.CLICK, UserInteraction.Companion.CHANGE)
annotation class UserInteraction {
    companion object {
        /**
         * Separate bits, 1 and 2, so both together give 3.
         */
        const val CLICK = 1 shl 0
        const val CHANGE = 1 shl 1
    }
}
