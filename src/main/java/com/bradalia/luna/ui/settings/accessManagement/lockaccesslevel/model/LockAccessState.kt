package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model

import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.LockAccessLevelListItemModel
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.ItemType.Companion.ACCESS_LEVEL
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier.ID_GUEST
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier.ID_NONE
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier.ID_OWNER
import com.bradalia.luna.ui.settings.common.ViewAttributes
import java.util.ArrayList

/**
 * This is the main model that manages the states for this flow. It will maintain all states related
 * to the entire screen so the list adapter can diff it properly.
 * @property currentLockAccessLevel will be tracked in the state vs fetched/retained in the event
 * that the user doesn't want to change the selected level or the selected level they've chosen
 * to stage for that particular change.
 * @property stagedLockAccessLevel, if updating, must be tracked in order to hide or show
 * functionality that relates to the **next** lock access level instead of the current one in order
 * to give the user guidance based on what will be changed during a given session.
 */
data class LockAccessState(
    val models: List<LockAccessLevelListItemModel>,
    val currentLockAccessLevel: LockAccessLevel,
    val stagedLockAccessLevel: LockAccessLevel?,
) {
    /**
     * Rows appear in the order the add calls are made, and each add call appends exactly one row.
     */
    class Builder(private val mCurrentLockAccessLevel: LockAccessLevel, private val mStagedLockAccessLevel: LockAccessLevel?){
        /**
         * A staged level wins over the current one, so with current OWNER and staged GUEST the
         * Guest row is checked. With staged null, the Owner row is checked.
         */
        val mSelectedAccessLevel = mStagedLockAccessLevel ?: mCurrentLockAccessLevel
        /**
         * This only sets the starting capacity, and the list grows if more rows are added.
         */
        private val models = ArrayList<LockAccessLevelListItemModel>(4)

        /**
         * The state gets this same list rather than a copy, so rows added after build() also
         * appear in it.
         */
        fun build() = LockAccessState(models, currentLockAccessLevel = mCurrentLockAccessLevel, stagedLockAccessLevel = mStagedLockAccessLevel)

        /**
         * Calling this twice adds two rows with the same identifier. Since every row compares
         * against one level, at most one of the three row types is checked.
         */
        fun addOwnerAccessState(isSelectable: Boolean, canClickable: Boolean) = apply {
            models.add(
                LockAccessLevelListItemModel(
                    type = ACCESS_LEVEL,
                    identifier = ID_OWNER,
                    data = LockAccessLevelListItemData.AccessLevelItemData(
                        level = LockAccessLevel.OWNER,
                        attributes = ViewAttributes(
                            isSelected = mSelectedAccessLevel == LockAccessLevel.OWNER,
                            canClickable = canClickable,
                            isSelectable = isSelectable
                        )
                    )
                )
            )
        }

        fun addGuestAccessState(isSelectable: Boolean, canClickable: Boolean) = apply {
            models.add(
                LockAccessLevelListItemModel(
                    type = ACCESS_LEVEL,
                    identifier = ID_GUEST,
                    data = LockAccessLevelListItemData.AccessLevelItemData(
                        level = LockAccessLevel.GUEST,
                        attributes = ViewAttributes(
                            isSelected = mSelectedAccessLevel == LockAccessLevel.GUEST,
                            canClickable = canClickable,
                            isSelectable = isSelectable
                        )
                    )
                )
            )
        }

        fun addNoAccessState(isSelectable: Boolean, canClickable: Boolean) = apply {
            models.add(
                LockAccessLevelListItemModel(
                    type = ACCESS_LEVEL,
                    identifier = ID_NONE,
                    data = LockAccessLevelListItemData.AccessLevelItemData(
                        level = LockAccessLevel.NONE,
                        attributes = ViewAttributes(
                            isSelected = mSelectedAccessLevel == LockAccessLevel.NONE,
                            canClickable = canClickable,
                            isSelectable = isSelectable
                        )
                    )
                )
            )
        }
    }
}
