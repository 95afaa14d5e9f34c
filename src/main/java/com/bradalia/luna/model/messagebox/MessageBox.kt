package com.bradalia.luna.model.messagebox

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import org.unbescape.html.HtmlEscape

/**
 * isRead is mutable yet counts in equals and hashCode. Reading dateString before it is set throws
 * UninitializedPropertyAccessException.
 */
@Parcelize
data class MessageBox(
    val messageID: String,
    val title: String?,
    val body: String?,
    val dateTime: Long,
    /**
     * Is this message read?
     */
    var isRead: Boolean
) : Parcelable {

    /**
     * [body] with HTML entities unescaped.
     */
    val messageBody: String
        get() = HtmlEscape.unescapeHtml(body) ?: ""

    /**
     * Set after construction; not part of equals, hashCode or parceling.
     */
    lateinit var dateString: String
}
