/*
 * Holds the voiceUnlock flag that Gson reads from the "voiceUnlock" JSON key.
 */
package com.bradalia.luna.ui.main.cooperation.model

import com.google.gson.annotations.SerializedName

data class MyAppAbilitiesResponse(
    @SerializedName("voiceUnlock") val voiceUnlock : Boolean
)
