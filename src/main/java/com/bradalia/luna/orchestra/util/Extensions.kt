/*
 * Converts OrchestraException codes into localized messages and shows errors and successes as
 * Toasts. displayErrorMessage sends OrchestraException through getErrorMessage and formats any
 * other throwable with code -1. Errors are logged at error level and shown long, while successes
 * are logged at info level and shown short. The Fragment overloads forward to the host activity.
 */
package com.bradalia.luna.orchestra.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.bradalia.luna.R
import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.orchestra.v1.util.ErrorBody
import com.bradalia.luna.orchestra.v1.util.OrchestraException
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import org.slf4j.Logger
import retrofit2.HttpException

fun Context.getErrorMessage(error: OrchestraException, logger: Logger?, debug: Boolean): CharSequence {
	// Destructuring follows OrchestraException's component order: code, then data, then cause.
	val (code, data, cause) = error
	return when (code) {
		-1002 -> getString(R.string.orihs_unknown_host_error_msg)

		-2 -> getString(R.string.orihs_operation_in_progress_error_msg)

		-1001 -> {
			// Code -1001 requires the cause to be a Retrofit HttpException.
			val e = cause as HttpException
			// A missing response or error body yields null here and falls back to the bare code
			// below.
			val errorBody = e.response()?.errorBody()?.let {
				try {
					// Malformed JSON throws JsonSyntaxException, and JSON that is valid but not an
					// object throws IllegalStateException. Both are caught below.
					val json = it.run { JsonParser().parse(string()).getAsJsonObject() }
					val errorBody = GsonSingleton.get()!!.fromJson(json, ErrorBody::class.java)
					val httpCode = e.code()
					val (errorCode, message) = errorBody
					// This yields text such as "httpCode=400, code=<errorCode>, message=<message>"
					// inside the format.
					getString(R.string.orihs_http_error_msg_fmt, "httpCode=$httpCode, code=$errorCode, message=$message")
				} catch (e: JsonSyntaxException) {
					getString(R.string.orihs_http_error_msg_fmt, code.toString())
				} catch (e: IllegalStateException) {
					getString(R.string.orihs_http_error_msg_fmt, code.toString())
				}
			}
			errorBody ?: getString(R.string.orihs_http_error_msg_fmt, code.toString())
		}

		-9001 -> {
			// In debug builds the misuse is raised as an exception that wraps the original error,
			// while release builds log it and show a message.
			if (debug) {
				throw IllegalStateException("Please check that the user cannot approve without selecting at least one lock.", error)
			}
			logger?.error("Please check that the user cannot approve without selecting at least one lock.")
			getString(R.string.orihs_approval_without_selecting_a_lock_error_msg)
		}

		-9002 -> {
			getString(R.string.orihs_lock_selection_multilock_not_supported_error_msg)
		}

		1 -> getString(R.string.orihs_lock_description_max_character_error_msg)

		2 -> getString(R.string.orihs_update_lock_description_error_msg)

		else -> getString(R.string.orihs_unknown_exception_msg_fmt, code, data)
	}
}

fun Context.displayErrorMessage(error: Throwable, logger: Logger? = null, debug: Boolean = false) {
	val message = if (error is OrchestraException) {
		getErrorMessage(error, logger, debug)
	} else {
		// A throwable outside OrchestraException reuses the unknown format with code -1, and its
		// localizedMessage may be null.
		getString(R.string.orihs_unknown_exception_msg_fmt, -1, error.localizedMessage)
	}
	logger?.error("Toast: {}", message)
	Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.displaySuccessMessage(msg: CharSequence, logger: Logger? = null) {
	logger?.info(msg.toString())
	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.displaySuccessMessage(@StringRes stringResId: Int, logger: Logger? = null) {
	val msg = getString(stringResId)
	displaySuccessMessage(msg, logger)
}

fun Fragment.displayErrorMessage(error: Throwable, logger: Logger? = null, debug: Boolean = false) {
	// requireActivity throws IllegalStateException when the fragment is not attached.
	requireActivity().displayErrorMessage(error, logger, debug)
}

fun Fragment.displaySuccessMessage(msg: CharSequence, logger: Logger? = null) {
	requireActivity().displaySuccessMessage(msg, logger)
}

fun Fragment.displaySuccessMessage(@StringRes stringResId: Int, logger: Logger? = null) {
	requireActivity().displaySuccessMessage(stringResId, logger)
}
