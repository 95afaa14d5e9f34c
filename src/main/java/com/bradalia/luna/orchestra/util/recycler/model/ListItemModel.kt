/*
 * Wraps one list row as a view type, an identifier, its data and string-keyed tags, which are kept
 * in key order in a TreeMap by default.
 */
package com.bradalia.luna.orchestra.util.recycler.model

import java.util.TreeMap

data class ListItemModel<K, V>(
    val type: Int,
    val identifier: K,
    val data: V,
    val tags: MutableMap<String, Any> = TreeMap()
) {
    fun <T> getTag(key: String): T? = tags[key] as? T
    fun <T> requireTag(key: String): T = requireNotNull(getTag<T>(key)) { "Tag '$key' not set" }
    /**
     * A null tag removes the key, so the map never stores null values.
     */
    fun setTag(key: String, tag: Any?) {
        if (tag == null) {
            tags.remove(key)
        } else {
            tags[key] = tag
        }
    }
}
