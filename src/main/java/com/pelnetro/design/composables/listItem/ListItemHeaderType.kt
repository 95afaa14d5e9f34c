package com.pelnetro.design.composables.listItem

/**
 * List item header.
 *
 * @property ARTWORK Header showing an artwork.
 * @property ICON Header showing an icon.
 * @property NONE No header.
 */
enum class ListItemHeaderType {
    /**
     * Declaration order fixes the ordinals, so reordering changes ordinal and compareTo results.
     */
    ARTWORK,
    ICON,
    NONE,
}
