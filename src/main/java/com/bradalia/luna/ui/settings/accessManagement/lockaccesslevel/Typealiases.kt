/*
 * Gives the generic list item model a short name that pairs a LockAccessLevelItemIdentifier key
 * with LockAccessLevelListItemData, so LockAccessState and its Builder share one row type.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel

import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelListItemData

typealias LockAccessLevelListItemModel = ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>
