package com.bradalia.luna.utils.viewmodel

/**
 * An interface that contains data members typically
 * common to a class that represents result that failed to execute
 *
 *
 */

interface ViewModelErrorInfo: ViewModelResultInfo {
    /**
     * Nullable, so an error can be reported without an underlying throwable.
     */
    val cause: Throwable?
    val error: ViewModelException
    val message: String?
    val suplErrCode: Int
}
