package com.bradalia.luna.model.livedata

/**
 * The state of a [Resource] being loaded.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    DENIED
}
