/*
 * Bundles a view's selection flags; clickability defaults to true.
 */
package com.bradalia.luna.ui.settings.common

data class ViewAttributes(
    val isSelected: Boolean,
    val isSelectable: Boolean,
    val canClickable: Boolean = true
)
