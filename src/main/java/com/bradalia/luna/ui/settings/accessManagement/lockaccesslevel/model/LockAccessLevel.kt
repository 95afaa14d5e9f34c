package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model

/**
 * Builder checks the row whose level equals the staged level, or the current level if nothing is
 * staged.
 */
enum class LockAccessLevel {

    // None is for pending or any other states not covered
    NONE,
    // Guest has limited access as dictated by [PermissionFlag]
    GUEST,
    // Owner has full access
    OWNER

}
