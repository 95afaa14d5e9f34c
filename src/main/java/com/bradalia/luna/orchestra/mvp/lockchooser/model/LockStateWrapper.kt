/*
 * Pairs a lock with a mutable selection flag that starts unselected; equality includes the flag.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Lock

@StabilityInferred(parameters = 0)
data class LockStateWrapper(
    val lock: Lock,
    var isSelected: Boolean = false
)
