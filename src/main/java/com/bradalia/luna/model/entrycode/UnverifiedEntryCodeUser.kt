/*
 * Holds a person's first name, last name and phone, built by copying those fields from either an
 * EntryCodeUser or a User.
 */
package com.bradalia.luna.model.entrycode

import com.bradalia.luna.model.User
import kotlin.jvm.JvmStatic

data class UnverifiedEntryCodeUser(
        val firstName: String?,
        val lastName: String?,
        val phone: String?
) {
    companion object {
        /**
         * JvmStatic lets Java callers write UnverifiedEntryCodeUser.from directly, without going
         * through Companion.
         */
        @JvmStatic
        fun from(user: EntryCodeUser) = with(user) { UnverifiedEntryCodeUser(firstName, lastName, phone) }

        /**
         * User keeps the number in phoneNumber, which is copied into phone here.
         */
        @JvmStatic
        fun from(user: User) = with(user) { UnverifiedEntryCodeUser(firstName, lastName, phoneNumber) }
    }
}
