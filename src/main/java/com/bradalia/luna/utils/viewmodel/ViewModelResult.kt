/*
 * Models the outcome of a view-model operation as one of three sealed cases: Success carrying a
 * value, Failure wrapping a ViewModelException, and Processing carrying progress plus an optional
 * partial value. Each case records through OperationType whether an event or an initialization
 * produced it, and the companion factories fill that in. Processing accepts either a raw
 * current/max pair or a 0..1 fraction, and checks the range while it is being built. The top-level
 * extensions branch over the three cases: the require variants throw IllegalArgumentException for
 * Processing and Failure by default, while the opt variants return null.
 */
package com.bradalia.luna.utils.viewmodel

import com.bradalia.luna.utils.ValueOutOfRangeException
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Failure
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Processing
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Success

/**
 * Sealed, so each `when` in the extensions below covers exactly Success, Failure and Processing
 * without an else branch.
 */
sealed class ViewModelResult<out V> : ViewModelResultInfo {

    /**
     * Here value has the type V, which narrows the nullable value declared by ViewStateUpdateInfo.
     */
    class Success<out V>(override val operationType: OperationType, override val value: V, override val tag: Any?) :
        ViewModelResult<V>(), ViewStateUpdateInfo<V> {

        companion object Factory {
            fun <V> forEvent(value: V, tag: Any? = null) = Success(OperationType.EVENT, value, tag)
            fun <V> forInitialization(value: V, tag: Any? = null) =
                Success(OperationType.INITIALIZATION, value, tag)
        }
    }

    /**
     * Typed ViewModelResult<Nothing>, so through the out variance one Failure fits any
     * ViewModelResult<V>.
     */
    class Failure(error: ViewModelException) : ViewModelResult<Nothing>(), ViewModelErrorInfo {
        private val exception: ViewModelException = error

        /**
         * These getters read the wrapped exception on every access rather than storing copies; tag
         * is read from error, not from exception directly.
         */
        override val error: ViewModelException get() = exception.error
        override val tag: Any? get() = error.tag
        override val cause: Throwable? get() = exception.cause
        override val message: String? get() = exception.message
        override val operationType: OperationType get() = exception.operationType
        override val suplErrCode: Int get() = exception.suplErrCode

        companion object Factory {
            fun forEvent(errorMessage: String?, cause: Throwable? = null, suplErrCode: Int = 0, tag: Any? = null) =
                Failure(ViewModelException(OperationType.EVENT, errorMessage, cause, suplErrCode, tag))

            fun forInitialization(
                errorMessage: String?,
                cause: Throwable? = null,
                suplErrCode: Int = 0,
                tag: Any? = null
            ) =
                Failure(ViewModelException(OperationType.INITIALIZATION, errorMessage, cause, suplErrCode, tag))

            /**
             * Passes only the tag to ViewModelException.eventOperationNotAllowed, with no message.
             */
            fun forOperationNotAllowedEvent(tag: Any? = null) =
                Failure(ViewModelException.eventOperationNotAllowed(tag = tag))

            fun forOperationNotAllowedEvent(errorMessage: String?, tag: Any? = null) =
                Failure(ViewModelException.eventOperationNotAllowed(errorMessage, tag))

            /* Overloads without cause convenience */
            fun forEvent(errorMessage: String?, suplErrCode: Int = 0, tag: Any? = null) =
                forEvent(errorMessage, null, suplErrCode, tag)

            /**
             * Passes an explicit null cause so the call resolves to the overload above that takes
             * one.
             */
            fun forInitialization(errorMessage: String?, suplErrCode: Int = 0, tag: Any? = null) =
                forInitialization(errorMessage, null, suplErrCode, tag)
        }
    }

    /**
     * The current value is raw progress that must lie between 0 and max; value is an optional
     * partial view-state update.
     */
    class Processing<out V>(
        override val operationType: OperationType,
        currentProgress: Float,
        override val max: Float,
        override val value: V?,
        override val tag: Any?
    ) : ViewModelResult<V>(), ProgressStatusInfo<V> {

        /**
         * Takes a fraction and delegates with max fixed at 1, so progress equals the fraction. For
         * example, 0.4 gives currentProgress 0.4, max 1 and progress 0.4.
         */
        constructor(
            operationType: OperationType,
            progressPercentage: Float,
            viewStateUpdate: V?,
            tag: Any?
        ) : this(operationType,
            progressPercentage.also {
                // Runs while the delegation arguments are evaluated, so a fraction such as 1.2
                // fails with IllegalArgumentException before the primary range check is reached.
                require(it in 0f..1f) { "Percentage must be a value between 0.0 and 1.0 inclusive." }
            },
            1f,
            viewStateUpdate,
            tag)

        init {
            // Both bounds are inclusive. With max 4, the values 0 and 4 pass, while -1 and 4.5
            // throw.
            if (currentProgress < 0f || currentProgress > max) {
                throw ValueOutOfRangeException.create(0f,
                    max,
                    currentProgress,
                    ValueOutOfRangeException.ComparativeStrategy.INCLUSIVE_INCLUSIVE)
            }
        }

        /**
         * currentProgress keeps the raw value and progress holds the normalised fraction, e.g.
         * current 3 with max 4 gives 0.75.
         */
        override val currentProgress: Float = currentProgress
        /**
         * Computed once, from the current value already checked in init.
         */
        override val progress: Float = currentProgress / max

        /**
         * The overloads that take a single Float treat it as a 0..1 fraction and go through the
         * checking secondary constructor. Those without a view-state update pass null as the
         * value.
         */
        companion object Factory {
            fun <V> forEvent(current: Float, max: Float, tag: Any? = null) =
                Processing<V>(OperationType.EVENT, current, max, null, tag)

            fun <V> forInitialization(current: Float, max: Float, tag: Any? = null) =
                Processing<V>(OperationType.INITIALIZATION, current, max, null, tag)

            fun <V> forEvent(current: Float, max: Float, viewStateUpdate: V?, tag: Any? = null) =
                Processing(OperationType.EVENT, current, max, viewStateUpdate, tag)

            fun <V> forInitialization(current: Float, max: Float, viewStateUpdate: V?, tag: Any? = null) =
                Processing(OperationType.INITIALIZATION, current, max, viewStateUpdate, tag)

            fun <V> forEvent(progressPercentage: Float, tag: Any? = null) =
                Processing<V>(OperationType.EVENT, progressPercentage, (null as V?), tag)

            fun <V> forInitialization(progressPercentage: Float, tag: Any? = null) =
                Processing<V>(OperationType.INITIALIZATION, progressPercentage, (null as V?), tag)

            fun <V> forEvent(progressPercentage: Float, viewStateUpdate: V?, tag: Any? = null) =
                Processing(OperationType.EVENT, progressPercentage, viewStateUpdate, tag)

            fun <V> forInitialization(progressPercentage: Float, viewStateUpdate: V?, tag: Any? = null) =
                Processing(OperationType.INITIALIZATION, progressPercentage, viewStateUpdate, tag)

            // Without a progress value, progress starts at 0.0
            fun <V> forEvent(tag: Any? = null) =
                Processing<V>(OperationType.EVENT, 0f, (null as V?), tag)

            // Without a progress value, progress starts at 0.0
            fun <V> forInitialization(tag: Any? = null) =
                Processing<V>(OperationType.INITIALIZATION, 0f, (null as V?), tag)

            /**
             * Starts at progress 0 with max 1 and carries only the update.
             */
            fun <V> forEvent(viewStateUpdate: V?, tag: Any? = null) =
                Processing(OperationType.EVENT, 0f, viewStateUpdate, tag)

            fun <V> forInitialization(viewStateUpdate: V?, tag: Any? = null) =
                Processing(OperationType.INITIALIZATION, 0f, viewStateUpdate, tag)
        }
    }
}

/**
 * By default Success yields its value, and Processing and Failure throw IllegalArgumentException
 * through throwNotAllowed. The return type is nullable so that custom handlers may return null.
 */
fun <T> ViewModelResult<T>.optRequireValue(
    successHandler: (Success<T>) -> T? = { it.value },
    processingHandler: (Processing<T>) -> T? = { throwNotAllowed(it) },
    failureHandler: (Failure) -> T? = { throwNotAllowed(it) }
): T? = when (this) {
    is Success -> successHandler.invoke(this)
    is Processing -> processingHandler.invoke(this)
    is Failure -> failureHandler.invoke(this)
}

/**
 * Same branching as optRequireValue but maps to another type R. A success handler must be given
 * because no default conversion from T to R exists.
 */
fun <T, R> ViewModelResult<T>.optRequireValueTransform(
    successHandler: (Success<T>) -> R?,
    processingHandler: (Processing<T>) -> R? = { throwNotAllowed(it) },
    failureHandler: (Failure) -> R? = { throwNotAllowed(it) }
): R? = when (this) {
    is Success -> successHandler.invoke(this)
    is Processing -> processingHandler.invoke(this)
    is Failure -> failureHandler.invoke(this)
}

/**
 * Unlike the require variants, this yields null by default for Processing and Failure, so a null
 * result alone does not show which case occurred.
 */
fun <T> ViewModelResult<T>.optValue(
    successHandler: (Success<T>) -> T? = { it.value },
    processingHandler: (Processing<T>) -> T? = { null },
    failureHandler: (Failure) -> T? = { null }
): T? = when (this) {
    is Success -> successHandler.invoke(this)
    is Processing -> processingHandler.invoke(this)
    is Failure -> failureHandler.invoke(this)
}

/**
 * Transforming counterpart of optValue: Success must be mapped explicitly, and the other cases
 * give null unless their handlers are overridden.
 */
fun <T, R> ViewModelResult<T>.optValueTransform(
    successHandler: (Success<T>) -> R?,
    processingHandler: (Processing<T>) -> R? = { null },
    failureHandler: (Failure) -> R? = { null }
): R? = when (this) {
    is Success -> successHandler.invoke(this)
    is Processing -> processingHandler.invoke(this)
    is Failure -> failureHandler.invoke(this)
}

/**
 * The handlers must return T rather than T?, so each one produces a value or throws. By default
 * only Success produces a value.
 */
fun <T> ViewModelResult<T>.requireValue(
    successHandler: (Success<T>) -> T = { it.value },
    processingHandler: (Processing<T>) -> T = { throwNotAllowed(it) },
    failureHandler: (Failure) -> T = { throwNotAllowed(it) }
): T = when (this) {
    is Success -> successHandler.invoke(this)
    is Processing -> processingHandler.invoke(this)
    is Failure -> failureHandler.invoke(this)
}

/**
 * Works like requireValue but maps each case to R. Processing and Failure throw unless their
 * handlers are given.
 */
fun <T, R> ViewModelResult<T>.requireValueTransform(
    successHandler: (Success<T>) -> R,
    processingHandler: (Processing<T>) -> R = { throwNotAllowed(it) },
    failureHandler: (Failure) -> R = { throwNotAllowed(it) }
): R = when (this) {
    is Success -> successHandler.invoke(this)
    is Processing -> processingHandler.invoke(this)
    is Failure -> failureHandler.invoke(this)
}

/**
 * Declared to return any R although it always throws, so it can serve as a default handler for any
 * return type. The message embeds the result's toString.
 */
fun <T, R> throwNotAllowed(processingResult: Processing<T>): R {
    throw IllegalArgumentException("Success not allowed here: ($processingResult)")
}

/**
 * Failure counterpart of the function above, chosen by the static type of the argument.
 */
fun <R> throwNotAllowed(failureResult: Failure): R {
    throw IllegalArgumentException("Success not allowed here: ($failureResult)")
}
