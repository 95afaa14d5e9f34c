/*
 * Shared contract for results: the operation kind and an optional tag.
 */
package com.bradalia.luna.utils.viewmodel

interface ViewModelResultInfo {
    val operationType: OperationType
    val tag: Any?
}
