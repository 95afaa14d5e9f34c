package com.bradalia.luna.orchestra.util.recycler

import androidx.lifecycle.LiveData
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

/**
 * Anything that can observe user actions.
 * */
interface UserActionObserver<K, V> {

    /**
     * Contains an object with the ID that was clicked AND some number value to indicate what happened.
     * */
    fun onUserAction(item: ListItemModel<K, V>, userAction: UserAction<out K>): LiveData<Pair<Int, Any?>>
}
