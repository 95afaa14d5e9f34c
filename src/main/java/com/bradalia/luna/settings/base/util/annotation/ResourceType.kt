/*
 * Restricts annotated strings to the single allowed resource type name, checked by lint and kept
 * only in source.
 */
package com.bradalia.luna.settings.base.util.annotation

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@StringDef(ResourceType.Companion.ALERT_MANAGER)
annotation class ResourceType {

    companion object {
        const val ALERT_MANAGER = "alertManager"
    }
}
