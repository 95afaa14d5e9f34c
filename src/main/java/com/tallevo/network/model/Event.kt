/*
 * Models one activity-feed entry with nullable base fields and two subclasses that add a story
 * list or an event payload. The companion object maps a raw action key to an EventAction.
 */
package com.tallevo.network.model

import android.text.Spanned
import androidx.core.text.HtmlCompat

open class Event {

    var id: String? = null
    @Deprecated("Used for Activity Feed V3 implementation; this will always be null when targeting version 4")
    var eventType: String? = null
    var timestamp: Long? = null
    @Deprecated("Used for Activity Feed V3 implementation; this will always be null when targeting version 4")
    var storyID: String? = null
    var title: String? = null
    var icon: String? = null
    var user: EventUser? = null

    /**
     * Reparses the title from HTML on every read, in legacy mode; a null title yields null rather
     * than an empty Spanned.
     */
    val prettyTitle: Spanned?
        get() = title?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

    @Deprecated(
        "As part of the scrapped Activity Feed V3, this is no longer a thing.  Activity " +
            "Feed V4 has no notions of Stories and thus is no longer needed."
    )
    data class StoryData(var events: List<Event>) : Event()

    /**
     * Every field is nullable, so a payload missing any of them still constructs; only action can
     * be reassigned.
     */
    data class EventData(
        var action: String?,
        val deviceID: String?,
        val deviceType: String?,
        val attachment: String?,
        val attachmentWidth: Int?,
        val attachmentHeight: Int?,
        val eventDoorbell: EventDoorbell?,
        val nest: Nest?
    ) : Event()

    companion object {

        /**
         * Compares the key against each listed EventAction key in turn, e.g. "pin_added" gives
         * ADD_PIN; null or any unlisted string returns UNKNOWN, including the key of an enum entry
         * that is not added here.
         */
        fun getByKey(key: String?): EventAction {
            return when (key) {
                EventAction.APP_UNLOCK.key -> EventAction.APP_UNLOCK
                EventAction.APP_LOCK.key -> EventAction.APP_LOCK
                EventAction.MANUAL_UNLOCK.key -> EventAction.MANUAL_UNLOCK
                EventAction.MANUAL_LOCK.key -> EventAction.MANUAL_LOCK
                EventAction.KEYPAD_UNLOCK.key -> EventAction.KEYPAD_UNLOCK
                EventAction.ADD_PIN.key -> EventAction.ADD_PIN
                EventAction.REMOVE_PIN.key -> EventAction.REMOVE_PIN
                EventAction.INVALID_PIN.key -> EventAction.INVALID_PIN
                EventAction.ADD_USER.key -> EventAction.ADD_USER
                EventAction.REMOVE_USER.key -> EventAction.REMOVE_USER
                EventAction.CHANGE_ROLE.key -> EventAction.CHANGE_ROLE
                else -> EventAction.UNKNOWN
            }
        }

    }

}
