/*
 * Extends the result contract with an optional, covariant view-state value.
 */
package com.bradalia.luna.utils.viewmodel

interface ViewStateUpdateInfo<out T> : ViewModelResultInfo {
    val value: T?
}
