/*
 * Pairs a row type constant with the data its view holder expects.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class LockListItem(
    @param:LockListItemType
    val type: Int,
    val data: Any
)
