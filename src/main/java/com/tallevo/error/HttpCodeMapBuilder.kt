/*
 * Builds a sparse array from HTTP code to every error code value carrying that code, so several
 * error codes may share one HTTP code.
 */
package com.tallevo.error

import androidx.collection.SparseArrayCompat
import java.util.ArrayList
import java.util.LinkedHashMap

internal object HttpCodeMapBuilder : () -> SparseArrayCompat<List<AugustError.AugustOperationException.ErrorCode>> {

    override fun invoke(): SparseArrayCompat<List<AugustError.AugustOperationException.ErrorCode>> {
        val values = AugustError.AugustOperationException.ErrorCode.values()
        val linkedHashMap = LinkedHashMap<Int, MutableList<AugustError.AugustOperationException.ErrorCode>>(values.size * 2)
        for (value in values) {
            // The first value with a new HTTP code creates its list; later ones append, keeping
            // enum declaration order within each list.
            linkedHashMap.getOrPut(value.httpCode, { ArrayList<AugustError.AugustOperationException.ErrorCode>(2) }).add(value)
        }
        return SparseArrayCompat<List<AugustError.AugustOperationException.ErrorCode>>(linkedHashMap.size).apply {
            linkedHashMap.forEach { (code, list) ->
                this.put(code, list.toList())
            }
        }
    }

}
