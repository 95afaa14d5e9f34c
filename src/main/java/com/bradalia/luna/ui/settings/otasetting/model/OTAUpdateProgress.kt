/*
 * Pairs a progress event with which update is running out of the total count.
 */
package com.bradalia.luna.ui.settings.otasetting.model

import com.bradalia.util.Progress

data class OTAUpdateProgress(
    val numberOfUpdates: Int,
    val currentUpdateIndex: Int,
    val progressEvent: Progress.Event,
)
