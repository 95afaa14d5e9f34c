/*
 * Maps the validation result strings to constants through Gson's names. A string not listed here
 * does not match any constant, and Gson reads it as null.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import com.google.gson.annotations.SerializedName

enum class ValidateReponseType {
    @SerializedName("account_created")
    VALIDATE_ACCOUNT_CREATED,
    @SerializedName("account_associated")
    VALIDATE_ACCOUNT_ASSOCIATED,
    @SerializedName("logged_in_to_previous_account")
    VALIDATE_LOGGED_IN_TO_PREVIOUS_ACCOUNT
}
