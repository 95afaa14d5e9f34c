/*
 * Gson model holding one rule identifier read from JSON field "RuleID".
 */
package com.bradalia.luna.model.userAccess

import com.google.gson.annotations.SerializedName

data class RuleIdResponse(
    @SerializedName("RuleID")
    val ruleId: String
)
