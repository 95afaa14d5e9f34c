/*
 * Maps each error code value's internal code to that value in a sparse array.
 */
package com.tallevo.error

import androidx.collection.SparseArrayCompat

internal object InternalCodeMapBuilder : () -> SparseArrayCompat<AugustError.AugustOperationException.ErrorCode> {

    override fun invoke(): SparseArrayCompat<AugustError.AugustOperationException.ErrorCode> {
        val values = AugustError.AugustOperationException.ErrorCode.values()
        return SparseArrayCompat<AugustError.AugustOperationException.ErrorCode>(values.size).apply {
            // If two values share an internal code, put overwrites, so the later declared value
            // wins.
            values.forEach { errorCode: AugustError.AugustOperationException.ErrorCode ->
                this.put(errorCode.internalCode, errorCode)
            }
        }
    }

}
