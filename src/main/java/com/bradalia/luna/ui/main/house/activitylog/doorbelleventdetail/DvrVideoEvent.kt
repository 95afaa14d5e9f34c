/*
 * Carries a doorbell video's upload progress and optional URL, with an expiration date that,
 * unlike the other fields, can be reassigned.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import com.bradalia.luna.model.utility.Event
import org.joda.time.DateTime

/**
 * When no expiration is given, it is computed at construction as the current time plus 30 days.
 */
class DvrVideoEvent (@Event.DoorbellEvent.VideoUploadProgress progress: Int, videoUrl: String?, expiration: DateTime = DateTime.now().plusDays(30)) {
    @Event.DoorbellEvent.VideoUploadProgress
    val progress: Int = progress

    val url:String? = videoUrl

    var videoExpiration: DateTime = expiration

    override fun toString(): String {
        return "DvrVideoEvent{" +
                "progress=" + progress +
                ", url='" + url + '\''.toString() +
                ", expiration=" + videoExpiration +
                '}'.toString()
    }
}
