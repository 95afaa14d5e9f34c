package com.bradalia.luna.utils.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelResult.Failure
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Processing
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Success

/**
 * Returns the value on Success and throws on Processing or Failure, but the result may still be
 * null if the success handler yields null.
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
 * Transform variants have no default success handler, because R need not match T.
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
 * Lenient form: Processing and Failure give null rather than throwing.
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
 * These whens have no else branch, so each listed result type must be handled.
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
 * Generic in R so it fits as the default of any handler, whatever type that handler must return.
 * It never returns; it always throws IllegalArgumentException.
 */
fun <T, R> throwNotAllowed(processingResult: Processing<T>): R {
    throw IllegalArgumentException("Success not allowed here: ($processingResult)")
}

fun <R> throwNotAllowed(failureResult: Failure): R {
    throw IllegalArgumentException("Success not allowed here: ($failureResult)")
}
