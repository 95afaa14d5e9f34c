package com.bradalia.luna.ui.settings.accessManagement

import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlBaseItem

/**
 * The listener is passed to settings rows, which report clicks to it.
 */
interface AccessControlListener {

    /**
     * Called when the user clicks an item.
     */
    fun onItemClicked(item: AccessControlBaseItem)
}
