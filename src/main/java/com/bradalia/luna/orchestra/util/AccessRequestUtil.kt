/*
 * Builds the user-visible strings for an access request's status, expiry and creation time from
 * its calculated status and timestamps. Each public text method first computes plain text, then
 * passes it to an optional AccessRequestTextDecorator. The decorator's result is returned unless
 * it is null, in which case the plain text is returned instead. Expiry wording is chosen by
 * checking the request's relative offset against one hour, then one day, then one week. It uses
 * the platform ICU relative formatter on API 24 and above, and plural resources below that.
 */
package com.bradalia.luna.orchestra.util

import android.content.Context
import android.icu.text.RelativeDateTimeFormatter
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.CalculatedAccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.impl.calculatedStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import kotlin.jvm.JvmStatic
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Weeks
import org.joda.time.format.DateTimeFormat
import org.slf4j.LoggerFactory

/**
 * built up utilities for access requests
 */
class AccessRequestUtil {

    companion object {

        private val logger = LoggerFactory.getLogger(AccessRequestUtil::class.java.simpleName)

        /**
         * Joda's standard conversions give fixed thresholds of 60 minutes, 24 hours and 7 days.
         * assembleExpiryString tests them in that order, so the smallest fitting unit wins.
         */
        private val oneHourAsMinutes = Hours.ONE.toStandardMinutes()
        private val oneDayAsHours = Days.ONE.toStandardHours()
        private val oneWeekAsDays = Weeks.ONE.toStandardDays()

        @JvmStatic
        fun getDecorator(orchestraVersion: Int): AccessRequestTextDecorator {
            // only one decorator exists; the version is not consulted
            return AccessRequestTextDecoratorV1()
        }

        @JvmStatic
        fun getAccessRequestStatusText(
            context: Context,
            accessRequest: AccessRequest,
            decorator: AccessRequestTextDecorator? = null
        ): CharSequence {
            // Every known calculated status maps to a string resource of the same name. This
            // includes C_STATUS_UNKNOWN, which is matched explicitly and so is not logged.
            val text =
                when (accessRequest.calculatedStatus) {
                    CalculatedAccessRequestStatus.C_STATUS_PENDING -> {
                        context.getString(R.string.orihs_access_request_status_pending)
                    }

                    CalculatedAccessRequestStatus.C_STATUS_ACTIVE -> {
                        context.getString(R.string.orihs_access_request_status_active)
                    }
                    CalculatedAccessRequestStatus.C_STATUS_COMPLETED -> {
                        context.getString(R.string.orihs_access_request_status_completed)
                    }
                    CalculatedAccessRequestStatus.C_STATUS_UNKNOWN -> {
                        context.getString(R.string.orihs_access_request_status_unknown)
                    }

                    CalculatedAccessRequestStatus.C_STATUS_GRANTED -> {
                        context.getString(R.string.orihs_access_request_status_granted)
                    }
                    CalculatedAccessRequestStatus.C_STATUS_EXPIRED -> {
                        context.getString(R.string.orihs_access_request_status_expired)
                    }
                    CalculatedAccessRequestStatus.C_STATUS_REVOKED -> {
                        context.getString(R.string.orihs_access_request_status_revoked)
                    }

                    CalculatedAccessRequestStatus.C_STATUS_DENIED -> {
                        context.getString(R.string.orihs_access_request_status_denied)
                    }
                    else -> {
                        // Logs the raw status type rather than the calculated status, then still
                        // shows the unknown label so the caller always gets text.
                        logger.error("Type ${accessRequest.status.statusType} not handled.")
                        context.getString(R.string.orihs_access_request_status_unknown)
                    }
                }

            // A null decorator, or a decorator that returns null, yields the undecorated text. The
            // result is therefore never null here.
            return decorator?.decorate(
                context,
                text,
                accessRequest
            ) ?: text
        }

        @JvmStatic
        fun getAccessRequestExpiryText(
            context: Context,
            accessRequest: AccessRequest,
            decorator: AccessRequestTextDecorator? = null
        ): CharSequence? {
            // With no validUntil there is nothing to describe, so null is returned before any
            // decorator runs.
            val relativeDateTime = accessRequest.validUntil?.let { RelativeDateTime(it) } ?: return null
            val text =
                when (relativeDateTime.relativity) {
                    // A validUntil that is BEFORE now has already passed, so no expiry text is
                    // produced.
                    RelativeDateTime.Relativity.BEFORE -> {
                        null
                    }

                    // Only pending requests show an upcoming expiry. Every other status gets null
                    // even when validUntil is still ahead.
                    RelativeDateTime.Relativity.CURRENT,
                    RelativeDateTime.Relativity.AFTER -> {
                        when (accessRequest.calculatedStatus) {
                            CalculatedAccessRequestStatus.C_STATUS_PENDING -> {
                                assembleExpiryString(context, relativeDateTime)
                            }
                            else -> {
                                null
                            }
                        }
                    }
                    else -> {
                        // error() throws IllegalStateException, so an unexpected relativity aborts
                        // the call instead of returning text.
                        error("Relative Date Type ${relativeDateTime.relativity} unhandled")
                    }
                }

            // The decorator may receive null text here. V1 returns null for that, so the result
            // stays null.
            return decorator?.decorate(
                context,
                text,
                accessRequest
            ) ?: text
        }

        /**
         * Picks the unit from the first threshold the offset falls under. For example,
         * relativeMinutes 90 fails the 60-minute test. If relativeHours is then 1, it is under 24,
         * so the hours wording is used. Offsets of a week or more show an absolute short date.
         */
        @VisibleForTesting
        fun assembleExpiryString(
            context: Context,
            relativeDate: RelativeDateTime
        ): String {
            val resources = context.resources
            // RelativeDateTimeFormatter in android.icu exists only from API 24 (N). Older devices
            // use plural resources, where the count selects the plural form.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                when {
                    relativeDate.relativeMinutes < oneHourAsMinutes.minutes -> {
                        resources.getQuantityString(R.plurals.orihs_expires_in_said_minutes, relativeDate.relativeMinutes)
                    }
                    relativeDate.relativeHours < oneDayAsHours.hours -> {
                        resources.getQuantityString(R.plurals.orihs_expires_in_said_hours, relativeDate.relativeHours)
                    }
                    relativeDate.relativeDays < oneWeekAsDays.days -> {
                        resources.getQuantityString(R.plurals.orihs_expires_in_said_days, relativeDate.relativeDays)
                    }
                    else -> {
                        // Beyond a week, both branches print the validUntil date with Joda's
                        // locale short-date pattern inside the "expires on" resource.
                        resources.getString(
                            R.string.orihs_expires_on_said_date,
                            DateTimeFormat.shortDate().print(relativeDate.date)
                        )
                    }
                }
            } else {
                // The formatter output, such as "in 5 minutes" for 5 with Direction.NEXT, has this
                // "expires" prefix joined to it with a space.
                val expire = resources.getString(R.string.orihs_expires)
                when {
                    relativeDate.relativeMinutes < oneHourAsMinutes.minutes -> {
                        RelativeDateTimeFormatter.getInstance()
                            .format(
                                relativeDate.relativeMinutes.toDouble(),
                                RelativeDateTimeFormatter.Direction.NEXT,
                                RelativeDateTimeFormatter.RelativeUnit.MINUTES
                            )
                            .let { "$expire $it" }
                    }

                    relativeDate.relativeHours < oneDayAsHours.hours -> {
                        RelativeDateTimeFormatter.getInstance()
                            .format(
                                relativeDate.relativeHours.toDouble(),
                                RelativeDateTimeFormatter.Direction.NEXT,
                                RelativeDateTimeFormatter.RelativeUnit.HOURS
                            )
                            .let { "$expire $it" }
                    }

                    relativeDate.relativeDays < oneWeekAsDays.days -> {
                        RelativeDateTimeFormatter.getInstance()
                            .format(
                                relativeDate.relativeDays.toDouble(),
                                RelativeDateTimeFormatter.Direction.NEXT,
                                RelativeDateTimeFormatter.RelativeUnit.DAYS
                            )
                            .let { "$expire $it" }
                    }

                    else -> {
                        resources.getString(
                            R.string.orihs_expires_on_said_date,
                            DateTimeFormat.shortDate().print(relativeDate.date)
                        )
                    }
                }
            }
        }

        @JvmStatic
        fun getAccessRequestCreationText(
            context: Context,
            accessRequest: AccessRequest,
            decorator: AccessRequestTextDecorator? = null
        ): CharSequence {
            val resources = context.resources
            // A missing createdAt returns the unknown label straight from the method. This early
            // return skips the decorator, so that text is never styled.
            val createdAt = accessRequest.createdAt ?: run {

                logger.error("'createdAt is null, cannot correctly assess the created time to give the user a reasonable description of the creation time")
                return resources.getString(R.string.orihs_access_request_status_unknown)
            }

            val relativeDateTime = RelativeDateTime(createdAt)
            val text =
                when (relativeDateTime.relativeDateType) {
                    // Creation times before yesterday show only a short date. Yesterday shows a
                    // fixed word, and earlier today or now shows the local short time.
                    RelativeDateTime.RelativeDateType.PAST -> {
                        DateTimeUtil.getShortDate(createdAt)
                    }
                    RelativeDateTime.RelativeDateType.YESTERDAY -> {
                        resources.getString(R.string.orihs_yesterday)
                    }
                    // Every future creation type, including later today, shows the same "tomorrow"
                    // creation resource.
                    RelativeDateTime.RelativeDateType.TOMORROW,
                    RelativeDateTime.RelativeDateType.TODAY_FUTURE,
                    RelativeDateTime.RelativeDateType.FUTURE -> {
                        resources.getString(R.string.orihs_access_request_creation_time_tomorrow)
                    }
                    RelativeDateTime.RelativeDateType.NOW,
                    RelativeDateTime.RelativeDateType.TODAY_PAST -> {
                        context.let { context ->
                            DateTimeUtil.getLocalShortTime(context, createdAt)
                        }
                    }
                    else -> {
                        "Unhandled Relative Date Type ${relativeDateTime!!.relativeDateType}"
                        resources.getString(R.string.orihs_access_request_status_unknown)
                    }
                }

            // Same fallback as the other methods: the undecorated text is used when the decorator
            // is absent or returns null.
            return decorator?.decorate(
                context,
                text,
                accessRequest
            ) ?: text
        }

    }
}
