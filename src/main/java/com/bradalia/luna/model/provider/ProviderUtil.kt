/*
 * Builds Single values that fail at once with a NullPointerException, for providers to return when
 * a required argument is missing. The four fixed-message helpers all pass their text to
 * newNullPointerExceptionErrorSingle, which adds a method name taken from ThreadUtil to the
 * message.
 */
package com.bradalia.luna.model.provider

import com.bradalia.luna.utils.ThreadUtil
import io.reactivex.Single
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Utility class holding various helper methods for use within the data and mod data providers
 */
class ProviderUtil {

    companion object {

        @JvmStatic
        fun <T> contextIsNullOrEmpty(): Single<T> {
            return newNullPointerExceptionErrorSingle("The Context is null or empty")
        }

        @JvmStatic
        fun <T> lifecycleIsNullOrEmpty(): Single<T> {
            return newNullPointerExceptionErrorSingle("The Lifecycle is null or empty")
        }

        @JvmStatic
        fun <T> bridgeIdIsNullOrEmpty(): Single<T> {
            return newNullPointerExceptionErrorSingle("The Bridge argument is null or empty")
        }

        @JvmStatic
        fun <T> houseIdIsNullOrEmpty(): Single<T> {
            return newNullPointerExceptionErrorSingle("The House Id argument is null or empty")
        }

        @JvmStatic
        fun <T> newNullPointerExceptionErrorSingle(msg: String): Single<T> {
            // With msg "The Lifecycle is null or empty" the message becomes "The Lifecycle is null
            // or empty (name)", where name is what getBackStackedMethodNameAt(2) returns;
            // Locale.US keeps the formatting fixed.
            val detailedMessage = String.format(Locale.US, "%s (%s)", msg,
                ThreadUtil.getBackStackedMethodNameAt(2))
            return Single.error(NullPointerException(detailedMessage))
        }

    }

}
