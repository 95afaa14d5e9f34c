package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model

/**
 * This enum needs to exist to give each access level it's own identifier which allows them
 * to be linked together (even if they have different views for the same [LockAccessLevel]
 * type.
 */
enum class LockAccessLevelItemIdentifier {
    /**
     * Each identifier must stay unique per row so the list adapter can match rows when diffing.
     */
    ID_NONE,
    ID_GUEST,
    ID_OWNER,
    ID_PERMISSIONS
}
