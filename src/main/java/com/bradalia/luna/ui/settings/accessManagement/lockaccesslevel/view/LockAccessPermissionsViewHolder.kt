/*
 * Renders the permission summary row. Each permission state of the bound AccessPermissionsItemData
 * becomes an enabled or disabled string resource, and the resources are separated by blank lines.
 * The result goes to StringAnnotationHelper with a callback that turns a color/red pair into a red
 * foreground span. Every bind rebuilds the whole text.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view

import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.bradalia.luna.R
import com.bradalia.luna.commons.StringAnnotationHelper
import com.bradalia.luna.databinding.Gmv2ItemLockAccessLevelPermissionsBinding
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelListItemData

import kotlin.math.max

internal class LockAccessPermissionsViewHolder(
    itemView: View
) : BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>(
    itemView
) {
    private val binding = Gmv2ItemLockAccessLevelPermissionsBinding.bind(itemView)
    
    /**
     * Set at the start of each onBind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var permissionsData: LockAccessLevelListItemData.AccessPermissionsItemData
    
    override fun onBind(listItemModel: ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>) {
        permissionsData = listItemModel.data as LockAccessLevelListItemData.AccessPermissionsItemData
        val ids = permissionsData.permissionStates
            .map { permissionState ->
                val isPermissionActivated = permissionState.permissionStateAttributes != 0
        
                // Flags 1 to 6 each pick an enabled or disabled string. Any other flag yields 0,
                // which the filter below drops, so that permission is left out of the text.
                when (permissionState.permissionFlag) {
                    1 ->
                        if (isPermissionActivated)
                            R.string.perm_secure_lock_enabled
                        else
                            R.string.perm_secure_lock_disabled
            
                    2 ->
                        if (isPermissionActivated)
                            R.string.perm_auto_unlock_enabled
                        else
                            R.string.perm_auto_unlock_disabled
            
            
                    3 ->
                        if (isPermissionActivated)
                            R.string.perm_add_delete_user_enabled
                        else
                            R.string.perm_add_delete_user_disabled
        
                    4 ->
                        if (isPermissionActivated)
                            R.string.perm_modify_settings_enabled
                        else
                            R.string.perm_modify_settings_disabled
        
                    5 ->
                        if (isPermissionActivated)
                            R.string.perm_view_activity_enabled
                        else
                            R.string.perm_view_activity_disabled
            
                    6 ->
                        if (isPermissionActivated)
                            R.string.perm_view_guests_enabled
                        else
                            R.string.perm_view_guests_disabled
                    else -> 0
                }
            }
            .filter { it != 0 }
            .flatMap { listOf(it, R.string.all_newline, R.string.all_newline) }
    
        // Resolved once per bind and captured by the span callback below.
        val color = ContextCompat.getColor(itemView.context, R.color.aug_red)
        // Each id is followed by two newline ids, and then the last element is dropped. For
        // example, [a, nl, nl, b, nl, nl] has size 6, so subList(0, 5) keeps [a, nl, nl, b, nl].
        // With no permissions, max(0, -1) gives the empty range 0 to 0 instead of a negative end.
        binding.text.text = StringAnnotationHelper(
            itemView.context,
            { t, u ->
                if (t == COLOR_KEY && u == RED_VALUE) {
                    ForegroundColorSpan(color)
                } else {
                    null
                }
            },
            *ids.subList(
                0, max(0, ids.size - 1)
            ).toIntArray()
        ).annotated
    }
    
    companion object {
        /**
         * The key and value pair that the span callback in onBind matches.
         */
        const val COLOR_KEY = "color"
        const val RED_VALUE = "red"
    
        @LayoutRes
        const val LAYOUT = R.layout.gmv2_item_lock_access_level_permissions
    }
}
