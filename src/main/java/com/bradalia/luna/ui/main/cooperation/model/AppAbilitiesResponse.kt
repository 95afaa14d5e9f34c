package com.bradalia.luna.ui.main.cooperation.model

import com.google.gson.annotations.SerializedName

/**
 * 小度语音唤醒状态返回model
 */
data class AppAbilitiesResponse (
    @SerializedName("abilities") val  abilities: MyAppAbilitiesResponse
        )
