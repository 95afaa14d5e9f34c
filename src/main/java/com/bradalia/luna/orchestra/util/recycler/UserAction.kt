/*
 * Sealed set of list user actions: a click on an id, or a modification carrying a new value.
 */
package com.bradalia.luna.orchestra.util.recycler

sealed class UserAction<K> {

    /**
     * Represents a click action in a list.
     * */
    data class Click<K>(
        val id: K,
        val count: Int = 1,
        val secondaryId: Any? = null
    ) : UserAction<K>()


    /**
     * Reports that the item with this id now holds newValue, which may be null.
     */
    data class Modification<K, V>(
        val id: K,
        val newValue: V?,
        val secondaryId: Any? = null
    ) : UserAction<K>()
}
