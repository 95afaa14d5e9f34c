/*
 * Pairs a house id with its name as one value-equality key.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class HouseKey(
    val houseId: String, val houseName: String
)
