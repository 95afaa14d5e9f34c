/*
 * Holds two snapshots of access requests, an optional error and a bit-packed state flag, all
 * immutable once built. The Factory is the intended way to construct them: newInstance builds from
 * explicit values, and nextLogicalInstance derives the next state from an existing one. On each
 * new list, nextLogicalInstance shifts the old current list into previous. copyOf duplicates any
 * implementation into the parcelable data class.
 */
package com.bradalia.luna.orchestra.v1.dashboard

import android.os.Parcelable
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import kotlinx.android.parcel.Parcelize
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Keeps both a "previous" and a "current" version of the access requests, so that
 * freshness and correctness of each version can be reconciled.
 */
interface StatefulAccessRequests : Parcelable {

    val previousAccessRequests: List<AccessRequest>
    val currentAccessRequests: List<AccessRequest>
    val error: OrchestraViewModelError?
    val isInitialized: Boolean

    @Parcelize
    data class StatefulAccessRequestsImpl(override val previousAccessRequests: List<AccessRequest>,
                                          override val currentAccessRequests: List<AccessRequest>,
                                          override val error: OrchestraViewModelError?,
                                          val stateFlags: Int
    ): StatefulAccessRequests {
        /**
         * Reads only bit 0 of stateFlags and ignores any other bits: stateFlags 1 gives true and 0
         * gives false.
         */
        override val isInitialized: Boolean get() = (stateFlags and StateFlags.INITIALIZED) != 0

        @Retention(AnnotationRetention.SOURCE)
        annotation class StateFlags {
            companion object {
                const val INITIALIZED = 1 shl 0
            }
        }
    }

    companion object Factory {
        val emptyAccessRequests: List<AccessRequest> = emptyList()

        fun newInstance(previousAccessRequests: List<AccessRequest> = emptyAccessRequests,
                        currentAccessRequests: List<AccessRequest> = emptyAccessRequests,
                        error: OrchestraViewModelError? = null,
                        initialized: Boolean = false): StatefulAccessRequests =
                StatefulAccessRequestsImpl(previousAccessRequests, currentAccessRequests,
                                           error, initializedToFlags(initialized))

        /**
         * With a non-null override, current moves to previous and the override becomes current.
         * For example, original (A, B) with override C yields (A→B, C), that is previous B and
         * current C. With a null override both lists carry over unchanged. The error is always
         * replaced by errorOverride, so leaving it out clears any earlier error. The result is
         * always initialized.
         */
        fun nextLogicalInstance(original: StatefulAccessRequests,
                                latestAccessRequestsOverride: List<AccessRequest>? = null,
                                errorOverride: OrchestraViewModelError? = null): StatefulAccessRequests =
                newInstance(
                        previousAccessRequests = latestAccessRequestsOverride?.let { original.currentAccessRequests }
                        ?:                       original.previousAccessRequests,
                        currentAccessRequests = latestAccessRequestsOverride
                                                ?: original.currentAccessRequests,
                        error = errorOverride,
                        initialized = true
                           )

        /**
         * A data-class instance keeps its stateFlags exactly through copy(); any other
         * implementation has its flags rebuilt from isInitialized alone.
         */
        fun copyOf(original: StatefulAccessRequests) : StatefulAccessRequests = when (original) {
            is StatefulAccessRequestsImpl -> original.copy()
            else -> StatefulAccessRequestsImpl(original.previousAccessRequests, original.currentAccessRequests,
                    original.error, initializedToFlags(original.isInitialized))
        }

        /**
         * Maps true to 1, the value of INITIALIZED, and false to 0.
         */
        fun initializedToFlags(initialized: Boolean) = if (initialized) 1 else 0
    }
}
