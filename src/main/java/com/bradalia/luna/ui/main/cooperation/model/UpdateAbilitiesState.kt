package com.bradalia.luna.ui.main.cooperation.model

import com.google.gson.annotations.SerializedName

/**
 * 更新小度唤醒状态model
 */
data class UpdateAbilitiesState (
    @SerializedName("voiceUnlock") val voiceUnlock : Boolean
        )
