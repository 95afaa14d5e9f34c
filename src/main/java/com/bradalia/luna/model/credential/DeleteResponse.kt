/*
 * Wraps the message text returned by a delete request.
 */
package com.bradalia.luna.model.credential

import android.text.TextUtils

data class DeleteResponse(val message: String) {
    /**
     * Case-sensitive match against exactly success.
     */
    fun responseSuccess(): Boolean = TextUtils.equals("success", message)
}
