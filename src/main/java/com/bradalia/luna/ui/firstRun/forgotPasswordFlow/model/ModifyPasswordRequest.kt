/*
 * Request body holding the new password, serialized by Gson under the "password" key.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model

import com.google.gson.annotations.SerializedName

data class ModifyPasswordRequest(
        @SerializedName("password")
        val password: String)
