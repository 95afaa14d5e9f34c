package com.bradalia.luna.orchestra.util.recycler

/**
 * The [onUserAction] callback just informs other components that the user action has occurred,
 * but it doesn't guarantee that the [ListItemModelPack] or ViewHolder functions accordingly.
 */
interface OnUserActionListener<K> {
    /**
     * position indexes the listener's current items at call time, not an item captured when the
     * action began.
     */
    fun onUserAction(position: Int, action: UserAction<K>)
}
