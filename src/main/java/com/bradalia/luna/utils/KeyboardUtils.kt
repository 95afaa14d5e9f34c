package com.bradalia.luna.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard.
 */
class KeyboardUtils {
    companion object {
        /** Hides the keyboard from the activity's focused view, if any. */
        fun hideKeyboard(activity: Activity) {
            val view: View = activity.currentFocus ?: return
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
