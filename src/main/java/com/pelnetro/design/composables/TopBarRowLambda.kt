/*
 * Provides a shared RowScope composable lambda that emits nothing, for slots that need no content.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Empty row content.
 */
internal object TopBarRowLambda {
  val instance: @Composable RowScope.() -> Unit = {}
}
