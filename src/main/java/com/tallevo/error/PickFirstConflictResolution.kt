/*
 * Resolves several error codes matching one integer code by taking the first in the list; the
 * integer is ignored.
 */
package com.tallevo.error

internal object PickFirstConflictResolution : (Int, List<AugustError.AugustOperationException.ErrorCode>) -> AugustError.AugustOperationException.ErrorCode {

    fun pickFirst(intCode: Int, list: List<AugustError.AugustOperationException.ErrorCode>): AugustError.AugustOperationException.ErrorCode {
        // An empty list throws IndexOutOfBoundsException.
        return list[0]
    }

    override fun invoke(p1: Int, p2: List<AugustError.AugustOperationException.ErrorCode>): AugustError.AugustOperationException.ErrorCode {
        return pickFirst(p1, p2)
    }
}
