package com.bradalia.luna.utils.viewmodel

import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import org.slf4j.LoggerFactory

/**
 * This exception is also its own ViewModelErrorInfo, since error returns this. Every constructor
 * sets operationType, suplErrCode and tag, with suplErrCode defaulting to 0 and tag to null. When
 * only a cause is given, RuntimeException uses cause.toString() as the message.
 */
class ViewModelException : RuntimeException, ViewModelErrorInfo {
    override val operationType: OperationType
    override val suplErrCode: Int
    override val tag: Any?

    constructor(operationType: OperationType, cause: Throwable? = null, suplErrCode: Int = 0, tag: Any? = null) : super(cause) {
        this.operationType = operationType
        this.suplErrCode = suplErrCode
        this.tag = tag
    }

    /**
     * The message and the cause are stored separately. A null msg gives a null message even when a
     * cause is present, unlike the cause-only constructor.
     */
    constructor(operationType: OperationType, msg: String?, cause: Throwable? = null, suplErrCode: Int = 0, tag: Any? = null) : super(msg, cause) {
        this.operationType = operationType
        this.suplErrCode = suplErrCode
        this.tag = tag
    }

    /**
     * This constructor leaves the cause unset, so getCause() returns null. The empty-body branches
     * use it because their third argument is an Int, which rules out the constructor that takes a
     * cause.
     */
    constructor(operationType: OperationType, msg: String?, suplErrCode: Int = 0, tag: Any? = null) : super(msg) {
        this.operationType = operationType
        this.suplErrCode = suplErrCode
        this.tag = tag
    }

    /**
     * Neither message nor cause is set. Only the operation type, the code and the tag carry
     * information.
     */
    constructor(operationType: OperationType, suplErrCode: Int = 0, tag: Any? = null) : super() {
        this.operationType = operationType
        this.suplErrCode = suplErrCode
        this.tag = tag
    }

    /**
     * Code holding a ViewModelErrorInfo can reach the exception through this without a cast or a
     * second object.
     */
    override val error: ViewModelException
        get() = this

    /**
     * eventOperationNotAllowed always sets code 5 directly and never consults a mapper. When msg
     * is null, the message becomes "java.lang.IllegalStateException: Operation not allowed", taken
     * from the wrapped cause. The converters below are all inline, and most are reified, so Java
     * cannot call them and each call site gets its own copy of the body. A bare return inside a
     * handler lambda returns from the caller and skips building any result.
     */
    companion object {
        /**
         * Creates a [ViewModelException] for an operation that is not allowed (e.g., called too
         * quickly, or in an invalid state).
         *
         * @param msg The message describing why the operation is not allowed. Defaults to "Operation not allowed".
         * @param tag Optional tag to associate with this exception.
         * @return A [ViewModelException] with [OperationType.EVENT].
         */
        fun eventOperationNotAllowed(msg: String? = null, tag: Any? = null): ViewModelException {
            // "Operation not allowed" uses OperationType.EVENT and supplemental error code 5.
            return ViewModelException(
                OperationType.EVENT,
                IllegalStateException(msg ?: "Operation not allowed"), // Wrap in IllegalStateException
                5,
                tag,
            )
        }

        /**
         * Converts an [ApiResponse] to a [ViewModelResult] specifically for
         * [OperationType.EVENT] operations.
         *
         * This utility function handles the conversion of an [ApiResponse] to a
         * [ViewModelResult] for events.  It applies the provided [successHandler]
         * to the body of a successful response, or to [Unit] for an empty response
         * when [T] is [Unit].  If the [ApiResponse] represents a failure, or if an
         * exception occurs during the processing of the response, a [ViewModelException]
         * with [OperationType.EVENT] is created and optionally passed to the [failureCallback].
         *
         * This function uses [DefaultSupplementalErrorCodeMapper] for error code mapping.
         *
         * @param T The type of the successful data (body) within the [ApiResponse].
         * @param R The type of the result after the [successHandler] is applied.
         * @param response The [ApiResponse] to be converted.
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         * @param failureCallback An optional callback that is invoked if the
         * [ApiResponse] represents a failure, or if an exception occurs.
         * It receives the [ViewModelException] as its parameter.
         * @param successHandler A lambda function that processes the successful data (body)
         * of the [ApiResponse] and maps it to the desired result type [R].
         *
         * @return A [ViewModelResult.Success] if the [response] is successful and
         * [successHandler] completes without error. Returns [ViewModelResult.Failure]
         * if the [response] indicates an API error, or if an exception occurs
         * during processing. The [ViewModelException] encapsulates the error details.
         */
        inline fun <reified T, R> toEventResult(
            response: ApiResponse<out T>,
            tag: Any? = null,
            noinline failureCallback: ((ViewModelException) -> Unit)? = null,
            successHandler: (T) -> R
        ): ViewModelResult<R> {
            // Every failure path in this function uses the same mapper, including a throw from
            // successHandler. Handler errors and API errors therefore get their codes from one
            // source.
            val operationType = OperationType.EVENT
            // DefaultSupplementalErrorCodeMapper is invoked as a (Throwable) -> Int on each
            // failure.
            val suplErrCodeMapper = DefaultSupplementalErrorCodeMapper

            return try {
                when (response) {
                    is ApiEmptyResponse -> {
                        // An empty response counts as success only when the body type is Unit,
                        // because any other T has no value to pass to successHandler. The class
                        // comparison needs T to be reified. The unchecked cast runs only when T is
                        // Unit, so it cannot fail.
                        if (T::class == Unit::class) {
                            @Suppress("UNCHECKED_CAST")
                            val result = successHandler(Unit as T)
                            ViewModelResult.Success(operationType, result, tag)
                        } else {
                            // This NullPointerException is built only so the mapper gives an empty
                            // body the code it assigns to that exception type. It is never
                            // attached. The exception below goes through the message-only
                            // constructor, so it carries the message "Response body is null" and
                            // no cause.
                            val cause =
                                NullPointerException("Response body is empty")
                            val error = ViewModelException(
                                operationType,
                                "Response body is null",
                                suplErrCodeMapper(cause),
                                tag
                            )
                            failureCallback?.invoke(error)
                            ViewModelResult.Failure(error)
                        }
                    }

                    is ApiSuccessResponse -> {
                        // The body goes to successHandler as is. If the handler throws, the catch
                        // turns that into a Failure with the mapped code rather than propagating
                        // it.
                        val result = successHandler(response.body)
                        ViewModelResult.Success(operationType, result, tag)
                    }

                    is ApiErrorResponse -> {
                        // An error response may carry no throwable. One is then built from the
                        // error body's toString(), or from a fixed text when the body is null too.
                        // This way the mapper and the cause always receive a non-null Throwable.
                        val cause = response.error ?: RuntimeException(
                            response.errorBody?.toString()
                                ?: "Unknown API Error"
                        )
                        val error = ViewModelException(
                            operationType,
                            cause,
                            suplErrCodeMapper(cause),
                            tag
                        )
                        // The callback runs before the Failure is returned. If the callback itself
                        // throws here, the catch below wraps that throw in a new exception and
                        // calls the callback a second time with it.
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }

                    else -> {
                        // This branch is reached by any ApiResponse subtype other than the three
                        // above. It is logged at error level under a logger named after this
                        // class, then handled as an ordinary failure. The callback runs and a
                        // Failure is returned.
                        val cause = IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerFactory.getLogger(ViewModelException::class.java.simpleName).error(cause.message, cause)
                        val error = ViewModelException(operationType, cause, suplErrCodeMapper(cause), tag)
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                // This catches anything thrown inside the try, whether from successHandler, the
                // mapper or failureCallback. A throw from the mapper within this block is not
                // caught and leaves the function. Throwables that are not Exceptions are never
                // caught here.
                val error = ViewModelException(operationType, e, suplErrCodeMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts an [ApiResponse] to a [ViewModelResult] specifically for
         * [OperationType.INITIALIZATION] operations.
         *
         * This function encapsulates the logic for converting [ApiResponse]s
         * into [ViewModelResult]s within the context of an "INITIALIZATION"
         * operation type.  It applies the provided [successHandler] to the successful (body) of the
         * [ApiResponse], and creates a [ViewModelException] with [OperationType.INITIALIZATION] if the
         * [ApiResponse] represents a failure or if an exception occurs.
         *
         * This function uses [DefaultSupplementalErrorCodeMapper] for error code mapping.
         *
         * @param T The type of the successful data (body) within the [ApiResponse].
         * @param R The type of the result after the [successHandler] is applied.
         * @param response The [ApiResponse] to be converted.
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         * @param failureCallback An optional callback that is invoked if the
         * [ApiResponse] represents a failure, or if an exception occurs.
         * It receives the [ViewModelException] as its parameter.
         * @param successHandler A lambda function that processes the successful data (body)
         * of the [ApiResponse] and maps it to the desired result type [R].
         *
         * @return A [ViewModelResult.Success] if the [response] is successful and
         * [successHandler] completes without error. Returns [ViewModelResult.Failure]
         * if the [response] indicates an API error, or if an exception occurs
         * during processing.  The [ViewModelException] encapsulates the error details,
         * with [OperationType.INITIALIZATION] as its operation type.
         */
        inline fun <reified T, R> toInitializationResult(
            response: ApiResponse<out T>,
            tag: Any? = null,
            noinline failureCallback: ((ViewModelException) -> Unit)? = null,
            successHandler: (T) -> R
        ): ViewModelResult<R> {
            // This follows the same steps as the first toEventResult, but
            // OperationType.INITIALIZATION goes on every Success and Failure.
            val operationType = OperationType.INITIALIZATION
            val suplErrCodeMapper = DefaultSupplementalErrorCodeMapper

            return try {
                when (response) {
                    is ApiEmptyResponse -> {
                        // This is the same Unit-only rule for empty responses as in the EVENT
                        // version, and the cast runs only when T is Unit.
                        if (T::class == Unit::class) {
                            @Suppress("UNCHECKED_CAST")
                            val result = successHandler(Unit as T)
                            ViewModelResult.Success(operationType, result, tag)
                        } else {
                            // This exception is again used only to choose the code. The result has
                            // the message "Response body is null" and no cause.
                            val cause =
                                NullPointerException("Response body is empty")
                            val error = ViewModelException(
                                operationType,
                                "Response body is null",
                                suplErrCodeMapper(cause),
                                tag
                            )
                            failureCallback?.invoke(error)
                            ViewModelResult.Failure(error)
                        }
                    }

                    is ApiSuccessResponse -> {
                        val result = successHandler(response.body)
                        ViewModelResult.Success(operationType, result, tag)
                    }

                    is ApiErrorResponse -> {
                        // As above, a missing throwable is replaced with one built from the error
                        // body's text, or from "Unknown API Error".
                        val cause = response.error ?: RuntimeException(
                            response.errorBody?.toString()
                                ?: "Unknown API Error"
                        )
                        val error = ViewModelException(
                            operationType,
                            cause,
                            suplErrCodeMapper(cause),
                            tag
                        )
                        // The callback runs before the Failure is returned. A throw from it
                        // reaches the catch below, which calls the callback again.
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }

                    else -> {
                        val cause = IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerFactory.getLogger(ViewModelException::class.java.simpleName).error(cause.message, cause)
                        val error = ViewModelException(operationType, cause, suplErrCodeMapper(cause), tag)
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                // A throw from the mapper inside this block is not caught.
                val error = ViewModelException(operationType, e, suplErrCodeMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts an [ApiResponse] to a [ViewModelResult] with a custom [OperationType].
         *
         * It applies [apiSuccessHandler] to the successful body of the [ApiResponse],
         * and creates a [ViewModelException] with the provided [OperationType] if the
         * [ApiResponse] represents a failure or if an exception occurs.
         *
         * The conversion process uses [suplErrMapper] to determine a supplementary
         * error code based on the type of exception encountered.
         *
         * @param T The type of the successful data (body) within the [ApiResponse].
         * @param R The type of the result after the [apiSuccessHandler] is applied.
         * @param response The [ApiResponse] to be converted.
         * @param apiSuccessHandler A lambda function that processes the successful data (body)
         * of the [ApiResponse] and maps it to the desired result type [R].
         * @param operationType The [OperationType] to be associated with the resulting
         * [ViewModelException] (if an error occurs) or [ViewModelResult].
         * @param apiFailureCallback An optional callback that is invoked if the
         * [ApiResponse] represents a failure, or if an exception occurs during processing.
         * It receives the [ViewModelException] as its parameter.
         * @param suplErrMapper A function that maps an exception to an integer
         * representing the supplementary error code.  This mapper is used when creating
         * the [ViewModelException].
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         *
         * @return A [ViewModelResult] representing the outcome of the conversion.
         * If the [response] is successful and the [apiSuccessHandler] completes without error,
         * a [ViewModelResult.Success] is returned, containing the result of the [apiSuccessHandler].
         * If the [response] represents a failure, if an exception occurs during the [apiSuccessHandler]
         * execution, or if an exception occurs within this function itself, a
         * [ViewModelResult.Failure] is returned, containing a [ViewModelException] with details
         * about the error. The [apiFailureCallback] is invoked before returning the [ViewModelResult.Failure].
         */
        inline fun <reified T, R> toViewModelResult(
            response: ApiResponse<out T>,
            operationType: OperationType,
            apiSuccessHandler: (T) -> R,
            noinline apiFailureCallback: ((ViewModelException) -> Unit)?,
            suplErrMapper: (Throwable) -> Int,
            tag: Any?
        ): ViewModelResult<R> {
            // In this generic form the caller chooses both the operation type and the mapper.
            // Nothing here has a default, so apiFailureCallback and tag must be passed even when
            // they are null.
            return try {
                when (response) {
                    is ApiEmptyResponse -> {
                        // An empty body is success only when T is Unit. For any other T it becomes
                        // a Failure whose code comes from the mapper's handling of a
                        // NullPointerException.
                        if (T::class == Unit::class) {
                            @Suppress("UNCHECKED_CAST")
                            val result = apiSuccessHandler(Unit as T)
                            ViewModelResult.Success(operationType, result, tag)
                        } else {
                            val cause = NullPointerException("Response body is empty")
                            val error = ViewModelException(
                                operationType,
                                "Response body is null",
                                suplErrMapper(cause),
                                tag
                            )
                            apiFailureCallback?.invoke(error)
                            ViewModelResult.Failure(error)
                        }
                    }

                    is ApiSuccessResponse -> {
                        val result = apiSuccessHandler(response.body)
                        ViewModelResult.Success(operationType, result, tag)
                    }

                    is ApiErrorResponse -> {
                        // A missing throwable is built from the error body's toString(), or from a
                        // fixed text, before the mapper sees it.
                        val cause = response.error ?: RuntimeException(
                            response.errorBody?.toString()
                                ?: "Unknown API Error"
                        )
                        val error =
                            ViewModelException(
                                operationType,
                                cause,
                                suplErrMapper(cause),
                                tag
                            )
                        apiFailureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }

                    else -> { // Handle unexpected response types
                        val cause =
                            IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerFactory.getLogger(ViewModelException::class.java.simpleName).error(cause.message, cause)
                        val error =
                            ViewModelException(
                                operationType,
                                cause,
                                suplErrMapper(cause),
                                tag
                            )
                        apiFailureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                // Catch any exceptions during the conversion itself
                val error =
                    ViewModelException(
                        operationType,
                        e,
                        suplErrMapper(e),
                        tag
                    )
                // A throw from the callback inside the try ends up here, so the callback can run
                // twice for one call.
                apiFailureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts an [AuResult] to a [ViewModelResult] with a custom [OperationType].
         *
         * It applies [apiSuccessHandler] to the successful value of the [AuResult],
         * and creates a [ViewModelException] with the provided [OperationType] if the
         * [AuResult] represents a failure or if an exception occurs.
         *
         * The conversion process uses [suplErrMapper] to determine a supplementary
         * error code based on the type of exception encountered.
         *
         * @param T The type of the successful data (body) within the [AuResult].
         * @param R The type of the result after the [apiSuccessHandler] is applied.
         * @param result The [AuResult] to be converted.
         * @param apiSuccessHandler A lambda function that processes the successful data (body)
         * of the [AuResult] and maps it to the desired result type [R].
         * @param operationType The [OperationType] to be associated with the resulting
         * [ViewModelException] (if an error occurs) or [ViewModelResult].
         * @param failureCallback An optional callback that is invoked if the
         * [AuResult] represents a failure, or if an exception occurs during processing.
         * It receives the [ViewModelException] as its parameter.
         * @param suplErrMapper A function that maps an exception to an integer
         * representing the supplementary error code.  This mapper is used when creating
         * the [ViewModelException].
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         *
         * @return A [ViewModelResult] representing the outcome of the conversion.
         * If the [AuResult] is successful and the [apiSuccessHandler] completes without error,
         * a [ViewModelResult.Success] is returned, containing the result of the [apiSuccessHandler].
         * If the [AuResult] represents a failure, if an exception occurs during the [apiSuccessHandler]
         * execution, or if an exception occurs within this function itself, a
         * [ViewModelResult.Failure] is returned, containing a [ViewModelException] with details
         * about the error. The [failureCallback] is invoked before returning the [ViewModelResult.Failure].
         */
        inline fun <T, R> toViewModelResult(
            result: AuResult<T>,
            operationType: OperationType,
            apiSuccessHandler: (T) -> R,
            noinline failureCallback: ((ViewModelException) -> Unit)?,
            suplErrMapper: (Throwable) -> Int,
            tag: Any?
        ): ViewModelResult<R> {
            // There is no else branch here, so AuResult.Success and AuResult.Failure must cover
            // every AuResult. A new AuResult subtype stops this from compiling until it gets a
            // branch. T need not be reified because AuResult has no empty-body case to detect.
            return try {
                when (result) {
                    is AuResult.Success -> {
                        val mappedResult = apiSuccessHandler(result.value)
                        ViewModelResult.Success(operationType, mappedResult, tag)
                    }

                    is AuResult.Failure -> {
                        // result.error becomes the cause, so the failure's message is that error's
                        // toString(). The caller's mapper picks the code from the same error.
                        val error =
                            ViewModelException(operationType, result.error, suplErrMapper(result.error), tag)
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                // Catch any exceptions during the conversion itself
                val error =
                    ViewModelException(operationType, e, suplErrMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts an [ApiResponse] to a [ViewModelResult] for [OperationType.EVENT]
         * operations, using a custom supplemental error code mapper.
         *
         * @param T The type of the successful data (body) within the [ApiResponse].
         * @param R The type of the result after the [successHandler] is applied.
         * @param response The [ApiResponse] to be converted.
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         * @param suplErrMapper A function that maps an exception to an integer supplemental error code.
         * @param failureCallback An optional callback to be invoked upon conversion failure.
         * @param successHandler A function that maps the successful body of the [ApiResponse]
         * to a value of type [R].
         *
         * @return A [ViewModelResult] of type [R] with [OperationType.EVENT].
         */
        inline fun <reified T, R> toEventResult(
            response: ApiResponse<T>,
            tag: Any? = null,
            suplErrMapper: (Throwable) -> Int,
            noinline failureCallback: ((ViewModelException) -> Unit)? = null,
            successHandler: (T) -> R
        ): ViewModelResult<R> {
            // Unlike the first toEventResult, response is ApiResponse<T> rather than
            // ApiResponse<out T>, so the argument's type parameter must match T exactly.
            // suplErrMapper has no default, so a call that omits it resolves to the default-mapper
            // overload.
            val operationType = OperationType.EVENT

            return try {
                when (response) {
                    is ApiEmptyResponse -> {
                        // The Unit check and cast follow the same rule as in the other ApiResponse
                        // converters.
                        if (T::class == Unit::class) {
                            @Suppress("UNCHECKED_CAST")
                            val result = successHandler(Unit as T)
                            ViewModelResult.Success(operationType, result, tag)
                        } else {
                            val cause =
                                NullPointerException("Response body is empty")
                            val error = ViewModelException(
                                operationType,
                                "Response body is null",
                                suplErrMapper(cause),
                                tag
                            )
                            failureCallback?.invoke(error)
                            ViewModelResult.Failure(error)
                        }
                    }

                    is ApiSuccessResponse<T> -> {
                        val result = successHandler(response.body)
                        ViewModelResult.Success(operationType, result, tag)
                    }

                    is ApiErrorResponse<T> -> {
                        // A missing throwable is replaced before the caller's mapper runs, so the
                        // mapper never receives null.
                        val cause = response.error ?: RuntimeException(
                            response.errorBody?.toString()
                                ?: "Unknown API Error"
                        )
                        val error = ViewModelException(
                            operationType,
                            cause,
                            suplErrMapper(cause),
                            tag
                        )
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }

                    else -> {
                        val cause = IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerFactory.getLogger(ViewModelException::class.java.simpleName).error(cause.message, cause)
                        val error = ViewModelException(operationType, cause, suplErrMapper(cause), tag)
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                // A throw from suplErrMapper inside this block propagates to the caller.
                val error = ViewModelException(operationType, e, suplErrMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts an [ApiResponse] to a [ViewModelResult] for [OperationType.INITIALIZATION]
         * operations, using a custom supplemental error code mapper.
         *
         * @param T The type of the successful data (body) within the [ApiResponse].
         * @param R The type of the result after the [successHandler] is applied.
         * @param response The [ApiResponse] to be converted.
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         * @param suplErrorCodeMapper A function that maps an exception to an integer supplemental error code.
         * @param failureCallback An optional callback to be invoked upon conversion failure.
         * @param successHandler A function that maps the successful body of the [ApiResponse]
         * to a value of type [R].
         *
         * @return A [ViewModelResult] of type [R] with [OperationType.INITIALIZATION].
         */
        inline fun <reified T, R> toInitializationResult(
            response: ApiResponse<out T>,
            tag: Any? = null,
            suplErrorCodeMapper: (Throwable) -> Int,
            noinline failureCallback: ((ViewModelException) -> Unit)? = null,
            successHandler: (T) -> R
        ): ViewModelResult<R> {
            // This matches the custom-mapper EVENT overload, except response keeps the out T
            // projection and every result carries OperationType.INITIALIZATION.
            val operationType = OperationType.INITIALIZATION

            return try {
                when (response) {
                    is ApiEmptyResponse -> {
                        if (T::class == Unit::class) {
                            @Suppress("UNCHECKED_CAST")
                            val result = successHandler(Unit as T)
                            ViewModelResult.Success(operationType, result, tag)
                        } else {
                            val cause =
                                NullPointerException("Response body is empty")
                            val error = ViewModelException(
                                operationType,
                                "Response body is null",
                                suplErrorCodeMapper(cause),
                                tag
                            )
                            failureCallback?.invoke(error)
                            ViewModelResult.Failure(error)
                        }
                    }

                    is ApiSuccessResponse -> {
                        val result = successHandler(response.body)
                        ViewModelResult.Success(operationType, result, tag)
                    }

                    is ApiErrorResponse -> {
                        // The same fallback throwable is built here when the error response has
                        // none.
                        val cause = response.error ?: RuntimeException(
                            response.errorBody?.toString()
                                ?: "Unknown API Error"
                        )
                        val error = ViewModelException(
                            operationType,
                            cause,
                            suplErrorCodeMapper(cause),
                            tag
                        )
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }

                    else -> {
                        val cause = IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerFactory.getLogger(ViewModelException::class.java.simpleName).error(cause.message, cause)
                        val error = ViewModelException(operationType, cause, suplErrorCodeMapper(cause), tag)
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                val error = ViewModelException(operationType, e, suplErrorCodeMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts a [AuResult] to a [ViewModelResult] of type [R], specifically for
         * [OperationType.EVENT] operations, using a custom supplemental error code mapper.
         *
         * This function is similar to [toEventResult] but allows for more control over the
         * mapping of [Throwable]s to integer error codes.  This is useful when you need
         * to use error codes that differ from the [DefaultSupplementalErrorCodeMapper].
         *
         * It applies the provided [successHandler] to the value of a successful [AuResult].
         * If the [AuResult] represents a failure, or an exception occurred, a
         * [ViewModelException] with [OperationType.EVENT] is created, using the
         * [suplErrMapper] to determine the `suplErrCode`.
         *
         * @param T The type of the successful data (body) within the [AuResult].
         * @param R The type of the data after the [successHandler] is applied.
         * @param result The [AuResult] to be converted.
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         * @param suplErrMapper A function that maps an exception to an integer supplemental error code.
         * @param failureCallback An optional callback to be invoked upon conversion failure.
         * @param successHandler A function that maps the successful value of the [AuResult]
         * to a value of type [R].
         *
         * @return A [ViewModelResult] of type [R] with [OperationType.EVENT].
         * If the [AuResult] is successful and the [successHandler] completes without
         * error, returns [ViewModelResult.Success] with the mapped value. Otherwise,
         * returns [ViewModelResult.Failure] with a [ViewModelException] containing
         * details of the error, using the provided [suplErrMapper].
         */
        inline fun <T, reified R> toEventResult(
            result: AuResult<T>,
            tag: Any? = null,
            suplErrMapper: (Throwable) -> Int,
            noinline failureCallback: ((ViewModelException) -> Unit)? = null,
            successHandler: (T) -> R = { it as R }
        ): ViewModelResult<R> {
            // R is reified, so the default successHandler's cast checks the value against R's
            // runtime class. A mismatch throws, and the catch turns that into a Failure instead of
            // letting it escape. Generic arguments of R are erased and are not checked.
            val operationType = OperationType.EVENT

            return try {
                when (result) {
                    is AuResult.Success -> {
                        // Success!  Apply the success handler to the *body* of the AuResult.
                        val data = successHandler(result.value)
                        ViewModelResult.Success(operationType, data, tag)
                    }

                    is AuResult.Failure -> {
                        // result.error becomes the cause, so the message is its toString().
                        // suplErrMapper chooses the code.
                        val error = ViewModelException(
                            operationType,
                            result.error,
                            suplErrMapper(result.error),
                            tag
                        )
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                val error = ViewModelException(operationType, e, suplErrMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts a [AuResult] to a [ViewModelResult] of type [R], specifically for
         * [OperationType.INITIALIZATION] operations, using a custom supplemental error code mapper.
         *
         * This function is similar to [toInitializationResult] but allows for more control over the
         * mapping of [Throwable]s to integer error codes. This is useful when you need
         * to use error codes that differ from the [DefaultSupplementalErrorCodeMapper].
         *
         * It applies the provided [successHandler] to the value of a successful [AuResult].
         * If the [AuResult] represents a failure, or an exception occurred, a
         * [ViewModelException] with [OperationType.INITIALIZATION] is created, using the
         * [suplErrorCodeMapper] to determine the `suplErrCode`.
         *
         * @param T The type of the successful data (body) within the [AuResult].
         * @param R The type of the data after the [successHandler] is applied.
         * @param result The [AuResult] to be converted.
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         * @param suplErrorCodeMapper A function that maps an exception to an integer supplemental error code.
         * @param failureCallback An optional callback to be invoked upon conversion failure.
         * @param successHandler A function that maps the successful value of the [AuResult]
         * to a value of type [R].
         *
         * @return A [ViewModelResult] of type [R] with [OperationType.INITIALIZATION].
         * If the [AuResult] is successful and the [successHandler] completes without
         * error, returns [ViewModelResult.Success] with the mapped value. Otherwise,
         * returns [ViewModelResult.Failure] with a [ViewModelException] containing
         * details of the error, using the provided [suplErrorCodeMapper].
         */
        inline fun <T, reified R> toInitializationResult(
            result: AuResult<T>,
            tag: Any? = null,
            suplErrorCodeMapper: (Throwable) -> Int,
            noinline failureCallback: ((ViewModelException) -> Unit)? = null,
            successHandler: (T) -> R = { it as R }
        ): ViewModelResult<R> {
            // This matches the custom-mapper EVENT version with OperationType.INITIALIZATION.
            // Omitting successHandler here also casts the value to R and checks its runtime class.
            val operationType = OperationType.INITIALIZATION

            return try {
                when (result) {
                    is AuResult.Success -> {
                        // Success!  Apply the success handler to the *body* of the AuResult.
                        val data = successHandler(result.value)
                        ViewModelResult.Success(operationType, data, tag)
                    }

                    is AuResult.Failure -> {
                        // The failure's code comes from suplErrorCodeMapper applied to the same
                        // error that becomes the cause.
                        val error = ViewModelException(
                            operationType,
                            result.error,
                            suplErrorCodeMapper(result.error),
                            tag
                        )
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                val error = ViewModelException(operationType, e, suplErrorCodeMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

        /**
         * Converts an [AuResult] to a [ViewModelResult] of type [R], specifically for
         * [OperationType.EVENT] operations.  This is the convenience function that
         * uses a default supplemental error code mapper.
         *
         * It applies the provided [successHandler] to the value of a successful [AuResult].
         * If the [AuResult] represents a failure, or an exception occurred, a
         * [ViewModelException] with [OperationType.EVENT] is created.
         *
         * @param T The type of the successful data (body) within the [AuResult].
         * @param R The type of the data after the [successHandler] is applied.
         * @param result The [AuResult] to be converted.
         * @param tag An optional tag to associate with the resulting [ViewModelException]
         * (if an error occurs) or [ViewModelResult].
         * @param failureCallback An optional callback to be invoked upon conversion failure.
         * @param successHandler A function that maps the successful value of the [AuResult]
         * to a value of type [R].
         *
         * @return A [ViewModelResult] of type [R] with [OperationType.EVENT].
         * If the [AuResult] is successful and the [successHandler] completes without
         * error, returns [ViewModelResult.Success] with the mapped value. Otherwise,
         * returns [ViewModelResult.Failure] with a [ViewModelException] containing
         * details of the error or the exception.
         */
        inline fun <T, reified R> toEventResult(
            result: AuResult<T>,
            tag: Any? = null,
            noinline failureCallback: ((ViewModelException) -> Unit)? = null,
            successHandler: (T) -> R = { it as R }
        ): ViewModelResult<R> {
            // A call that passes no mapper resolves here. Codes come from
            // DefaultSupplementalErrorCodeMapper, the same mapper the default ApiResponse
            // converters use.
            val operationType = OperationType.EVENT
            val defaultErrorMapper = DefaultSupplementalErrorCodeMapper
            return try {
                when (result) {
                    is AuResult.Success -> {
                        // Success with data.
                        val data = successHandler(result.value)
                        ViewModelResult.Success(operationType, data, tag)
                    }

                    is AuResult.Failure -> {
                        // result.error becomes the cause. Its code comes from the default mapper.
                        val error = ViewModelException(
                            operationType,
                            result.error,
                            defaultErrorMapper(result.error),
                            tag
                        )
                        failureCallback?.invoke(error)
                        ViewModelResult.Failure(error)
                    }
                }
            } catch (e: Exception) {
                // A throw from the default mapper within this block is not caught.
                val error = ViewModelException(operationType, e, defaultErrorMapper(e), tag)
                failureCallback?.invoke(error)
                ViewModelResult.Failure(error)
            }
        }

    /**
     * Converts an [AuResult] to a [ViewModelResult] of type [R], specifically for
     * [OperationType.INITIALIZATION] operations.  This is the convenience function that
     * uses a default supplemental error code mapper.
     *
     * It applies the provided [successHandler] to the value of a successful [AuResult].
     * If the [AuResult] represents a failure, or an exception occurred, a
     * [ViewModelException] with [OperationType.INITIALIZATION] is created.
     *
     * @param T The type of the successful data (body) within the [AuResult].
     * @param R The type of the data after the [successHandler] is applied.
     * @param result The [AuResult] to be converted.
     * @param tag An optional tag to associate with the resulting [ViewModelException]
     * (if an error occurs) or [ViewModelResult].
     * @param failureCallback An optional callback to be invoked upon conversion failure.
     * @param successHandler A function that maps the successful value of the [AuResult]
     * to a value of type [R].
     *
     * @return A [ViewModelResult] of type [R] with [OperationType.INITIALIZATION].
     * If the [AuResult] is successful and the [successHandler] completes without
     * error, returns [ViewModelResult.Success] with the mapped value. Otherwise,
     * returns [ViewModelResult.Failure] with a [ViewModelException] containing
     * details of the error or the exception.
     */
    inline fun <T, reified R> toInitializationResult(
        result: AuResult<T>,
        tag: Any? = null,
        noinline failureCallback: ((ViewModelException) -> Unit)? = null,
        successHandler: (T) -> R = { it as R }
    ): ViewModelResult<R> {
        // This function sits inside the companion object despite its indentation, so callers reach
        // it on ViewModelException like the others. It follows the same steps as the
        // default-mapper EVENT version with OperationType.INITIALIZATION.
        val operationType = OperationType.INITIALIZATION
        val defaultErrorMapper = DefaultSupplementalErrorCodeMapper
        return try {
            when (result) {
                is AuResult.Success -> {
                    // Success with data.
                    val data = successHandler(result.value)
                    ViewModelResult.Success(operationType, data, tag)
                }

                is AuResult.Failure -> {
                    // result.error becomes the cause and the default mapper picks the code.
                    val error = ViewModelException(
                        operationType,
                        result.error,
                        defaultErrorMapper(result.error),
                        tag
                    )
                    failureCallback?.invoke(error)
                    ViewModelResult.Failure(error)
                }
            }
        } catch (e: Exception) {
            // A throw from successHandler or from failureCallback above lands here. A throw from
            // the mapper in this block is not caught.
            val error = ViewModelException(operationType, e, defaultErrorMapper(e), tag)
            failureCallback?.invoke(error)
            ViewModelResult.Failure(error)
        }
    }
    }

}
