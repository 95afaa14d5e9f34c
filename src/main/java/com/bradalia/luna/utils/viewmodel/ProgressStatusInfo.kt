package com.bradalia.luna.utils.viewmodel

/**
 * An interface contain necessary data members needed to be
 * supported by a class that wants to execute
 * long-running (time consuming) operations
 *
 */
interface ProgressStatusInfo <out T> : ViewStateUpdateInfo<T>  {
    /**
     * Progress values are measured against max; no range is enforced here.
     */
    val max: Float
    val progress: Float
    val currentProgress: Float
}
