/*
 * Source-only annotation whose companion holds the orchestra home route path.
 */
package com.bradalia.luna.orchestra.util

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class OrchestraRoute {
    companion object {
        const val HOME: String = "/ihs"
    }
}
