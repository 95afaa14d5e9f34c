/*
 * Holds the locks offered for selection and whether that selection may be changed.
 */
package com.bradalia.luna.orchestra.v1.request

import com.bradalia.luna.orchestra.util.simplified.LockInfo

data class LockSelectionState(
    val lockInfoList: List<LockInfo>,
    val isModifiable: Boolean
)
