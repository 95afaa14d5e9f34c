/*
 * Top-level extension helpers that convert between two families of result and schedule-rule
 * models, show toasts, set view visibility and debounce clicks, run retry loops (blocking and
 * suspending), interpret API responses, do skip arithmetic on arrays, reshape rectangles and build
 * sparse arrays. Two pieces of state are shared: the ViewClickDelay object holds the last clicked
 * view and click time for every avoidDoubleClick listener, and KTLOG receives the warnings from
 * all four retry loops. The skipCheck functions depend on canSkip, which depends on skip, so a
 * change to skip's return value changes all three. The retry helpers come in pairs: the "opt"
 * variants may return null, and the others throw when no value can be produced.
 */
package com.bradalia.luna.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault

import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.hypot

import kotlinx.coroutines.delay

import okio.ByteString.Companion.toByteString

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.Response

/**
 * Wraps the network result's value or error unchanged in the matching local Success or Failure.
 */
fun <V : Any> com.tallevo.network.AuResult<out V>.adapt(): AuResult<V> {
    return when (this) {
        is com.tallevo.network.AuResult.Success -> AuResult.Success(value)
        is com.tallevo.network.AuResult.Failure -> AuResult.Failure(error)
    }
}

/**
 * Picks the Rule.create overload that takes recurrence days when the source has them and otherwise
 * builds a rule without days. A missing start or end becomes DateTime.now(), and each is evaluated
 * separately, so a rule missing both gets two instants a few milliseconds apart. A missing
 * original time zone falls back to the parameter, which is UTC by default.
 */
fun com.bradalia.sdk.ecosystem.model.accessv2.Rule.adapt(
    defaultTimeZoneIfOriginalNotPresent: DateTimeZone = DateTimeZone.UTC
): Rule = if (recurrenceDays != null) {
    val daysOfTheWeek = recurrenceDays ?: DateTimeUtil.allTheDaysOfTheWeekBiWeekly
    Rule.create(
        startDateTime ?: DateTime.now(),
        endDateTime ?: DateTime.now(),
        daysOfTheWeek,
        originalTimeZone ?: defaultTimeZoneIfOriginalNotPresent
    )
} else {
    Rule.create(
        startDateTime ?: DateTime.now(),
        endDateTime ?: DateTime.now(),
        originalTimeZone ?: defaultTimeZoneIfOriginalNotPresent
    )
}.also {
    // Copies the source id onto the created rule so the adapted rule keeps the same identifier.
    it.identifier = id
}

/**
 * Same mapping as the accessv2 overload above, applied to the entry-code schedule Rule type.
 */
fun com.tallevo.model.supporting.entryCode.schedule.Rule.adapt(
    defaultTimeZoneIfOriginalNotPresent: DateTimeZone = DateTimeZone.UTC
): Rule = if (recurrenceDays != null) {
    val daysOfTheWeek = recurrenceDays ?: DateTimeUtil.allTheDaysOfTheWeekBiWeekly
    Rule.create(
        startDateTime ?: DateTime.now(),
        endDateTime ?: DateTime.now(),
        daysOfTheWeek,
        originalTimeZone ?: defaultTimeZoneIfOriginalNotPresent
    )
} else {
    Rule.create(
        startDateTime ?: DateTime.now(),
        endDateTime ?: DateTime.now(),
        originalTimeZone ?: defaultTimeZoneIfOriginalNotPresent
    )
}.also {
    it.identifier = id
}

/**
 * Reverse of the first adapt: a local Success or Failure becomes the network type, carrying the
 * same value or error.
 */
fun <V> AuResult<out V>.adapt(): com.tallevo.network.AuResult<V> {
    return when (this) {
        is AuResult.Success -> com.tallevo.network.AuResult.Success(value)
        is AuResult.Failure -> com.tallevo.network.AuResult.Failure(error)
    }
}

/**
 * Resolves the string resource, hands the text to the also callback, then shows it; alertDuration
 * is passed straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
fun Activity.alert(
    @StringRes messageResId: Int,
    alertDuration: Int,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) = getString(messageResId).let {
    also.invoke(it)
    Toast.makeText(this, it, alertDuration).show()
}

/**
 * Unlike the resource overload, this one has no default callback, so callers must pass one.
 */
fun Activity.alert(
    message: CharSequence,
    alertDuration: Int,
    also: CharSequence.() -> Unit
) {
    also.invoke(message)
    Toast.makeText(this, message, alertDuration).show()
}


/**
 * When activity is null, no toast is shown, also isn't called and null is returned.
 */
fun Fragment.alert(
    message: CharSequence,
    alertDuration: Int,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) = activity?.let {
    also.invoke(message)
    Toast.makeText(it, message, alertDuration).show()
}

/**
 * Uses the fragment's activity both to resolve the string and as the toast context; a detached
 * fragment gets no toast and the call returns null.
 */
fun Fragment.alertBad(
    @StringRes messageResId: Int,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) = activity?.let {
    it.getString(messageResId).let { str ->
        also.invoke(str)
        Toast.makeText(it, str, Toast.LENGTH_LONG).show()
    }
}

/**
 * Same as alertBad, but with a short toast instead of a long one.
 */
fun Fragment.alertGood(
    @StringRes messageResId: Int,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) = activity?.let {
    it.getString(messageResId).let { str ->
        also.invoke(str)
        Toast.makeText(it, str, Toast.LENGTH_SHORT).show()
    }
}

/**
 * The "Bad" variants always use Toast.LENGTH_LONG and the "Good" variants use Toast.LENGTH_SHORT;
 * only the duration differs.
 */
fun Activity.alertBad(
    @StringRes messageResId: Int,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) {
    getString(messageResId).let {
        also(it)
        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
    }
}

fun Activity.alertGood(
    @StringRes messageResId: Int,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) {
    getString(messageResId).let {
        also(it)
        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
    }
}

fun Activity.alertBad(
    message: CharSequence,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) {
    also(message)
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Activity.alertGood(
    message: CharSequence,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) {
    also(message)
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Returns null without calling the callback when the fragment has no activity.
 */
fun Fragment.alertBad(
    message: CharSequence,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) = activity?.let { activity ->
    also(message)
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
}

fun Fragment.alertGood(
    message: CharSequence,
    also: CharSequence.() -> Unit = EmptyCharSequenceInspector::invoke
) = activity?.let { activity ->
    also(message)
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
}

/**
 * Alternate for null or blank strings
 */
inline fun <reified T : CharSequence> T?.altIfNullOrBlank(alternate: T): T {
    // For example, null.altIfNullOrBlank("x") and "  ".altIfNullOrBlank("x") both return "x", and
    // "a" is returned unchanged.
    return if (isNullOrBlank()) alternate else this
}

/**
 * Ignores repeated clicks on the same view within one second
 */
fun View.avoidDoubleClick(
    clickAction: () -> Unit
) = setOnClickListener {
    // ViewClickDelay is one shared holder for all views, so it remembers only the last clicked
    // view. Clicking A at 0 ms runs, B at 300 ms runs because its hash differs, and A at 600 ms
    // runs again because the stored hash is now B's.
    with(ViewClickDelay) {
        // If it's an entirely different view we should not have any debounce
        if (this@avoidDoubleClick.hashCode() != hash) {
            hash = this@avoidDoubleClick.hashCode()
            lastClickTime = System.currentTimeMillis()
            clickAction()
        } else {
            val now = System.currentTimeMillis()
            // The test is strictly greater than, so a second click exactly 1000 ms after the last
            // accepted one is still ignored.
            if (now - lastClickTime > 1000L) {
                lastClickTime = now
                clickAction()
            }
        }
    }
}

/**
 * These Boolean mappers produce values for View.setVisibility; the name gives the result for true
 * first and the result for false second.
 */
fun Boolean.asVisibleElseInvisible() = if (this) View.VISIBLE else View.INVISIBLE

fun Boolean.asInvisibleElseGone() = if (this) View.INVISIBLE else View.GONE

fun Boolean.asVisibleElseGone() = if (this) View.VISIBLE else View.GONE

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean.asInvisibleElseVisible() = if (this) View.INVISIBLE else View.VISIBLE

fun Boolean.asGoneElseVisible() = if (this) View.GONE else View.VISIBLE

fun Boolean.asGoneElseInvisible() = if (this) View.GONE else View.INVISIBLE

/**
 * ByteBuffer writes big-endian by default, so 1L becomes eight bytes ending in 1, with the high
 * byte first.
 */
fun Long.bytes() = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(this).array()

/**
 * True when at least one installed activity can handle ACTION_VIEW for the URL.
 */
fun Context.canResolveActivityForUrl(url: String) = resolveActivityForUrl(url) != null

/**
 * True only when skip returns zero or more, meaning the skipped range ends before the last
 * element; negative arguments still throw from skip.
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.canSkip(startIndex: Int, length: Int) = skip(startIndex, length) > -1

@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun <T : Any> Array<T>.canSkip(startIndex: Int, length: Int) = skip(startIndex, length) > -1

/**
 * Suspending retry that tolerates a null result. Each attempt calls producer and stops as soon as
 * retryWhen returns false; otherwise it counts the attempt and waits delayMs only if another
 * attempt will follow. output keeps the last value produced without an exception. With
 * maxAttempts=3, if attempt 1 returns X but asks for a retry and attempts 2 and 3 throw, X is
 * returned and defaultOnFailure is not called.
 */
@Throws(CancellationException::class, Exception::class)
suspend inline fun <T, R : Any> coOptRetry(
    maxAttempts: Int,
    delayMs: Long,
    input: T,
    producer: T.() -> R?,
    retryWhen: T.(R?) -> Boolean,
    defaultOnFailure: T.(output: R?, error: kotlin.Throwable?) -> R? = { _, _ -> null },
): R? {
    // With maxAttempts below 1, producer runs once with no catching, no retryWhen check and no
    // default.
    if (maxAttempts < 1) return input.producer()

    var attemptCount = 0
    var output: R? = null
    var error: kotlin.Throwable? = null

    do {
        try {
            output = input.producer()

            if (!input.retryWhen(output)) {
                error = null
                break
            }

            // The pre-increment records this attempt, and skipping the delay after the final
            // attempt avoids a useless wait before returning.
            if (++attemptCount < maxAttempts && delayMs > 0L) {
                delay(delayMs)
            }
            // Clears any error from an earlier failed attempt, so a later default sees only the
            // outcome of the latest attempt.
            error = null
        } catch (e: CancellationException) {
            // CancellationException is an IllegalStateException, so it has to be caught before
            // Exception; otherwise coroutine cancellation would be counted as a failed attempt.
            throw e
        } catch (e: InterruptedException) {
            throw e
        } catch (e: Exception) {
            error = e
            KTLOG.warn("Execution Failed", error)
            if (++attemptCount < maxAttempts && delayMs > 0L) {
                delay(delayMs)
            }
        }
    } while (attemptCount < maxAttempts)

    // defaultOnFailure is called only when no attempt produced a value; it receives the last
    // caught exception, or null if the last attempt ran without throwing.
    if (output == null) {
        output = input.defaultOnFailure(output, error)
    }
    return output
}

/**
 * Same loop as coOptRetry, but the result is non-null. When no attempt yields a value and
 * defaultOnFailure also returns null, it throws whatever error.orDefault builds from the last
 * exception and a message naming the attempt count.
 */
@Throws(CancellationException::class, Exception::class)
suspend inline fun <T, R : Any> coRetry(
    maxAttempts: Int,
    delayMs: Long,
    input: T,
    producer: T.() -> R,
    retryWhen: T.(R?) -> Boolean,
    defaultOnFailure: T.(output: R?, error: kotlin.Throwable?) -> R? = { _, _ -> null },
): R {
    if (maxAttempts < 1) return input.producer()

    var attemptCount = 0
    var output: R? = null
    var error: kotlin.Throwable? = null

    do {
        try {
            output = input.producer()

            if (!input.retryWhen(output)) {
                error = null
                break
            }

            if (++attemptCount < maxAttempts && delayMs > 0L) {
                delay(delayMs)
            }
            error = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: InterruptedException) {
            throw e
        } catch (e: Exception) {
            error = e
            KTLOG.warn("Execution Failed", error)
            if (++attemptCount < maxAttempts && delayMs > 0L) {
                delay(delayMs)
            }
        }
    } while (attemptCount < maxAttempts)

    if (output == null) {
        output = input.defaultOnFailure(output, error)
            ?: throw error.orDefault("Execution failed after $maxAttempts attempts")
    }
    // output is non-null here because either an attempt or the default set it, or the line above
    // threw.
    return output!!
}

/**
 * True if any lock in the list is owned by the user and supports entry codes; an empty list gives
 * false.
 */
fun List<Lock>.containsAnOwnedEntryCodedLock(user: User) =
    any { it.hasOwner(user) && it.supportsEntryCodes() }

fun List<Lock>.containsAnOwnedFingerprintOnlyLock(user: User) =
    any { it.hasOwner(user) && it.supportsFingerprintOnlyAccess() }

fun List<Lock>.containsAnOwnedRfidOnlyLock(user: User) =
    any { it.hasOwner(user) && it.supportsRFIDOnlyAccess() }

fun View.disable() {
    isEnabled = false
}

/**
 * Shared logger that records each failed attempt in the retry helpers.
 */
val KTLOG: Logger = LoggerFactory.getLogger("KtExtensions")

/**
 * Presence of a launch intent is used as the test, so installed packages without a launcher
 * activity report false.
 */
fun Context.doesPackageExistWithLauncherIntent(packageName: String) =
    packageManager.getLaunchIntentForPackage(packageName) != null

fun View.enable() {
    isEnabled = true
}

/**
 * Grows the rect about its centre into a square whose side is the diagonal, so it bounds the
 * circle passing through all four corners; radius actually holds that diagonal. For 30x40, the
 * diagonal is 50, diffX is 10 and diffY is 5, giving a 50x50 square with the same centre.
 */
fun RectF.encapsulatingCircle(roundUp: Boolean = false) {
    val w = width()
    val h = height()
    val radius = hypot(w, h)
    val diffX = (radius - w) / 2
    val diffY = (radius - h) / 2
    left -= diffX
    right += diffX
    top -= diffY
    bottom += diffY
    // Flooring the left and top and ceiling the right and bottom only ever grows the rect, so the
    // circle stays inside the whole-pixel bounds.
    if (roundUp) {
        left = floor(left)
        right = ceil(right)
        top = floor(top)
        bottom = ceil(bottom)
    }
}

/**
 * Finishes and removes all of the app's tasks
 */
fun DialogFragment.exitApp() {
    (requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .appTasks
        .forEach {
            // Ends every task this app owns, removing each from recents.
            it.finishAndRemoveTask()
        }
}

/**
 * Throws IllegalStateException when no fragment has the id, and a ClassCastException from the cast
 * when that fragment is not a NavHostFragment.
 */
fun FragmentActivity.findNavControllerCompat(@IdRes viewId: Int): NavController {
    val fragment = supportFragmentManager.findFragmentById(viewId)
        ?: throw IllegalStateException("Could not find nav controller")
    return (fragment as NavHostFragment).navController
}

/**
 * INVISIBLE keeps the view's layout space; stash uses GONE to release it.
 */
fun View.hide() {
    visibility = View.INVISIBLE
}

/**
 * The growth is split evenly between the two sides: valueX=10 moves left by -5 and right by +5,
 * widening by 10 about the same centre. Negative values shrink the rect.
 */
fun RectF.inflateBy(valueX: Float, valueY: Float) {
    val halfX = valueX / 2
    val halfY = valueY / 2
    left -= halfX
    right += halfX
    top -= halfY
    bottom += halfY
}

/**
 * Infix forms of compareTo, so `a isAtLeast b` reads as a >= b for any Comparable.
 */
infix inline fun <T : Comparable<T>> T.isAtLeast(other: T): Boolean {
    return compareTo(other) >= 0
}

infix inline fun <T : Comparable<T>> T.isAtMost(other: T): Boolean {
    return compareTo(other) <= 0
}

infix inline fun <T : Comparable<T>> T.isGreaterThan(other: T): Boolean {
    return compareTo(other) > 0
}

infix inline fun <T : Comparable<T>> T.isLessThan(other: T): Boolean {
    return compareTo(other) < 0
}

fun Int.isViewVisible() = this == View.VISIBLE

fun <T : CharSequence> T?.isNotNullOrBlank(): Boolean {
    return !isNullOrBlank()
}

/**
 * Maps the strategy to the response subclasses that count as success. An ApiErrorResponse gives
 * false under every strategy, and an empty response passes every strategy except EXPECT_CONTENT.
 */
fun ApiResponse<*>.isSuccessFul(
    successStrategy: SuccessDeterminationStrategy = SuccessDeterminationStrategy.ACCEPT_NO_CONTENT
): Boolean {
    return when (successStrategy) {
        SuccessDeterminationStrategy.ACCEPT_NO_CONTENT -> {
            this is ApiSuccessResponse || this is ApiEmptyResponse
        }
        SuccessDeterminationStrategy.EXPECT_CONTENT -> {
            this is ApiSuccessResponse
        }
        SuccessDeterminationStrategy.EXPECT_NO_CONTENT -> {
            this is ApiEmptyResponse
        }
    }
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Nothing catches
 * ActivityNotFoundException here, so callers can check canResolveActivityForUrl first.
 */
fun Context.launchActivityIntentOnNewTask(uri: Uri) {
    Intent(Intent.ACTION_VIEW).apply {
        data = uri
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }.also {
        startActivity(it)
    }
}

/**
 * Opens the Play Store web page for the package as an ACTION_VIEW intent on a new task.
 */
fun Context.launchPlayStoreWithAppPackage(packageName: String) {
    Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }.also {
        startActivity(it)
    }
}

/**
 * Sends the throwable to the logger method that matches the level; the default is ERROR.
 */
fun Throwable.log(logger: Logger, msg: String, logLevel: slf4jLogLevel = slf4jLogLevel.ERROR) {
    when (logLevel) {
        slf4jLogLevel.DEBUG -> logger.debug(msg, this)
        slf4jLogLevel.INFO -> logger.info(msg, this)
        slf4jLogLevel.WARN -> logger.warn(msg, this)
        slf4jLogLevel.ERROR -> logger.error(msg, this)
    }
}

/**
 * Inside a Logger extension, error resolves to Logger.error rather than the standard library
 * function. Code 42 with message "timeout" logs "error-code=42; msg=timeout", and msg=null when
 * error is null.
 */
fun <T> Logger.logErrorCode(errorCode: T, error: Throwable?) {
    error("error-code=$errorCode; msg=${error?.message}", error)
}

fun Logger.logFragmentAlreadyExistsWarning(tag: String) {
    warn("Fragment for tag '$tag' already exists")
}

fun <T> Logger.logWarningCode(errorCode: T, error: Throwable?) {
    warn("warning-code=$errorCode; msg=${error?.message}", error)
}

/**
 * Returns true only after starting the app's launcher intent. It returns false without opening the
 * store when there is no launch intent, and it opens the Play Store page and returns false when
 * starting the activity fails.
 */
fun Context.openApp(packageName: String) = try {
    packageManager.getLaunchIntentForPackage(packageName)?.let {
        it.addCategory(Intent.CATEGORY_LAUNCHER)
        startActivity(it)
        true
    } ?: false
} catch (ex: ActivityNotFoundException) {
    launchPlayStoreWithAppPackage(packageName)
    false
}

/**
 * Blocking counterpart of coOptRetry: it waits with Thread.sleep on the calling thread and
 * rethrows only InterruptedException. A null result is possible only when every attempt threw and
 * defaultOnFailure returned null.
 */
@Throws(InterruptedException::class, Exception::class)
inline fun <T, R : Any> optRetry(
    maxAttempts: Int,
    delayMs: Long,
    input: T,
    producer: T.() -> R,
    retryWhen: T.(R?) -> Boolean,
    defaultOnFailure: T.(output: R?, error: kotlin.Throwable?) -> R? = { _, _ -> null },
): R? {
    if (maxAttempts < 1) return input.producer()

    var attemptCount = 0
    var output: R? = null
    var error: kotlin.Exception? = null

    do {
        try {
            output = input.producer()

            if (!input.retryWhen(output)) {
                error = null
                break
            }

            if (++attemptCount < maxAttempts && delayMs > 0L) {
                Thread.sleep(delayMs)
            }
            error = null
        } catch (e: InterruptedException) {
            throw e
        } catch (e: Exception) {
            error = e
            KTLOG.warn("Execution Failed", error)
            if (++attemptCount < maxAttempts && delayMs > 0L) {
                Thread.sleep(delayMs)
            }
        }
    } while (attemptCount < maxAttempts)

    if (output == null) {
        output = input.defaultOnFailure(output, error)
    }
    return output
}

@Throws(IllegalStateException::class)
inline fun <reified V : Any> ApiResponse<V>.requireSuccessResponse(
    failureHandler: (ApiErrorResponse<V>) -> V = { error(it.message) }
): V {
    return when (this) {
        is ApiSuccessResponse -> {
            body
        }
        is ApiEmptyResponse -> {
            // The reified V lets an empty body count as success when the caller expects Unit; any
            // other type wraps an empty response as an error and passes it to failureHandler.
            if (V::class == Unit::class) {
                Unit as V
            } else {
                failureHandler(
                    ApiResponse.create(
                        NullPointerException("Unexpected Empty Response: $rawResponse"),
                        Response.success(null, rawResponse)
                    )
                )
            }
        }
        is ApiErrorResponse -> {
            failureHandler(this)
        }
    }
}

/**
 * Returns the component that would handle the URL, or null when nothing can.
 */
fun Context.resolveActivityForUrl(url: String) = Intent(Intent.ACTION_VIEW).apply {
    data = Uri.parse(url)
}.resolveActivity(packageManager)

/**
 * Blocking counterpart of coRetry with the same non-null guarantee, sleeping the calling thread
 * between attempts.
 */
@Throws(InterruptedException::class, Exception::class)
inline fun <T, R : Any> retry(
    maxAttempts: Int,
    delayMs: Long,
    input: T,
    producer: T.() -> R,
    retryWhen: T.(R?) -> Boolean,
    defaultOnFailure: T.(output: R?, error: kotlin.Throwable?) -> R? = { _, _ -> null },
): R {
    if (maxAttempts < 1) return input.producer()

    var attemptCount = 0
    var output: R? = null
    var error: kotlin.Exception? = null

    do {
        try {
            output = input.producer()

            if (!input.retryWhen(output)) {
                error = null
                break
            }

            if (++attemptCount < maxAttempts && delayMs > 0L) {
                Thread.sleep(delayMs)
            }
            error = null
        } catch (e: InterruptedException) {
            throw e
        } catch (e: Exception) {
            error = e
            KTLOG.warn("Execution Failed", error)
            if (++attemptCount < maxAttempts && delayMs > 0L) {
                Thread.sleep(delayMs)
            }
        }
    } while (attemptCount < maxAttempts)

    if (output == null) {
        output = input.defaultOnFailure(output, error)
            ?: throw error.orDefault("Execution failed after $maxAttempts attempts")
    }
    return output!!
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Returns the index just past the skipped range when it lies before the end, and otherwise a
 * negative value. For size 10, (2, 3) gives 5, (4, 6) gives -1 because an end equal to size counts
 * as past it, and (8, 5) gives -4.
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.skip(startIndex: Int, length: Int) = when {
    startIndex < 0 -> throw IndexOutOfBoundsException("start-index($startIndex) cannot be negative")
    length < 0 -> throw IllegalArgumentException("length($length) cannot be negative")
    startIndex + length >= size -> size - (startIndex + length) - 1
    else -> startIndex + length
}

/**
 * Never returns false: it returns true or throws ArraySkipException with the size, start index and
 * length.
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.skipCheck(startIndex: Int, length: Int): Boolean {
    if (!canSkip(
            startIndex = startIndex,
            length = length
        )
    ) {
        throw ArraySkipException(size, startIndex, length)
    }
    return true
}

/**
 * Same arithmetic as the ByteArray overload, applied to object arrays.
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun <T> Array<T>.skip(startIndex: Int, length: Int) = when {
    startIndex < 0 ->
        throw IndexOutOfBoundsException("start-index($startIndex) cannot be negative")
    length < 0 ->
        throw IllegalArgumentException("length($length) cannot be negative")
    startIndex + length >= size ->
        size - (startIndex + length) - 1
    else ->
        startIndex + length
}

@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun <T : Any> Array<T>.skipCheck(startIndex: Int, length: Int): Boolean {
    if (!canSkip(
            startIndex = startIndex,
            length = length
        )
    ) {
        throw ArraySkipException(size, startIndex, length)
    }
    return true
}

/**
 * INNER trims the longer side and OUTER extends the shorter side, each by half the difference on
 * both edges, so the centre stays put. For 100x60, half is 20: INNER gives 60x60 and OUTER gives
 * 100x100.
 */
fun RectF.square(bound: Bound = Bound.INNER) {
    val currentWidth = width()
    val currentHeight = height()
    val diff = currentHeight - currentWidth

    // Exact float equality, so any nonzero difference is squared off.
    if (diff == 0f) return

    val half = abs(diff) / 2

    when (bound) {
        Bound.INNER -> {
            if (currentWidth < currentHeight) {
                top += half
                bottom -= half
            } else {
                left += half
                right -= half
            }
        }
        Bound.OUTER -> {
            if (currentWidth < currentHeight) {
                left -= half
                right += half
            } else {
                top -= half
                bottom += half
            }
        }
    }
}

fun Rect.square(bound: Bound = Bound.INNER) {
    val currentWidth = width()
    val currentHeight = height()
    val diff = currentHeight - currentWidth

    // Integer halves mean a difference of 1 would give half = 0, so differences of 0 or 1 are
    // skipped. Odd differences leave a one-pixel gap: 10x15 with INNER becomes 10x11.
    if (abs(diff) <= 1) return

    val half = abs(diff) / 2

    when (bound) {
        Bound.INNER -> {
            if (currentWidth < currentHeight) {
                top += half
                bottom -= half
            } else {
                left += half
                right -= half
            }
        }
        Bound.OUTER -> {
            if (currentWidth < currentHeight) {
                left -= half
                right += half
            } else {
                top -= half
                bottom += half
            }
        }
    }
}

fun View.stash() {
    visibility = View.GONE
}

/**
 * A non-null defaultIfEmpty takes precedence over the Unit check for empty responses. An error
 * response without an exception fails with a RuntimeException built from the error body's text, or
 * with "Unknown API Error" when there is no body.
 */
inline fun <reified V : Any> ApiResponse<out V>.toAuResult(
    defaultIfEmpty: V? = null,
): AuResult<V> = when (this) {
    is ApiSuccessResponse -> AuResult.Success(body)
    is ApiEmptyResponse -> {
        if (defaultIfEmpty != null) {
            AuResult.Success(defaultIfEmpty)
        } else {
            if (V::class == Unit::class) {
                AuResult.Success(Unit as V)
            } else {
                AuResult.Failure(NullPointerException("Response body is empty"))
            }
        }
    }
    is ApiErrorResponse -> {
        AuResult.Failure(error ?: RuntimeException(errorBody?.toString() ?: "Unknown API Error"))
    }
}

/**
 * Any nonzero value, including negatives such as -1, maps to true; asBooleanInv is its negation.
 */
fun Int.asBoolean() = this != 0

fun Int.asBooleanInv() = this == 0

fun Boolean.asInt() = if (this) 1 else 0

fun Boolean.asIntInv() = if (!this) 1 else 0

/**
 * okio produces lowercase hex, and uppercasing with Locale.US keeps letters ASCII under any device
 * locale. For example, bytes 0x0A and 0xFF give "0aff", or "0AFF" when uppercase is set.
 */
fun ByteArray.toHexString(uppercase: Boolean = false): String {
    return toByteString().let {
        if (uppercase) it.hex().uppercase(Locale.US)
        else it.hex()
    }
}

/**
 * Exposes the MutableLiveData as read-only LiveData, initialised with the receiver as its value.
 */
fun <T> T.toLiveData(): LiveData<T> = toMutableLiveData()

fun <T> T.toMutableLiveData() = MutableLiveData(this)

/**
 * With ordered=true, SparseArray.append is cheap when keys arrive in ascending order, which
 * depends on the map's iteration order; put works in any order. Capacity is preallocated to the
 * map's size.
 */
fun <T> Map<Int, T>.toSparseArray(ordered: Boolean = false): SparseArray<T> {
    val sa = SparseArray<T>(size)

    if (ordered) {
        for ((key, value) in this) {
            sa.append(key, value)
        }
    } else {
        for ((key, value) in this) {
            sa.put(key, value)
        }
    }
    return sa
}

/**
 * Same as toSparseArray, built on SparseArrayCompat.
 */
fun <T> Map<Int, T>.toSparseArrayCompat(
    ordered: Boolean = false
): SparseArrayCompat<T> {
    val sa = SparseArrayCompat<T>(size)

    if (ordered) {
        for ((key, value) in this) {
            sa.append(key, value)
        }
    } else {
        for ((key, value) in this) {
            sa.put(key, value)
        }
    }
    return sa
}

/**
 * -1 and 0 match Activity.RESULT_OK and Activity.RESULT_CANCELED.
 */
fun Boolean.asResultCode(): Int = if (this) -1 else 0

/**
 * Keeps the RGB bytes and ANDs the colour's alpha byte with alpha256's low 8 bits. 0xFF336699
 * setAlpha 0x80 gives 0x80336699, while a colour whose alpha is already 0x00 stays at 0x00.
 */
infix fun Int.setAlpha(alpha256: Int): Int = this and ((alpha256 shl 24) or 0x00ffffff)
