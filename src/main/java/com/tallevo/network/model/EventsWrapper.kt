/*
 * Holds one page of events and the link string used to find the next page.
 */
package com.tallevo.network.model

import android.net.Uri

class EventsWrapper(var endStr: String? = null, var events: List<Event>? = emptyList()) {

    /**
     * Returns the end query parameter of endStr, e.g. "/events?end=42" gives "42"; a null or empty
     * endStr or a blank parameter gives null.
     */
    val endParameter: String?
        get() {
            if (endStr.isNullOrEmpty()) {
                return null
            }

            return Uri.parse(endStr)
                .getQueryParameter("end")
                .takeUnless { it.isNullOrBlank() }
        }

    companion object

}
