/*
 * Models a lock access schedule as one of three shapes and compares two of them. Temporary and
 * Recurring each carry a Rule and a resolved time zone, while Always carries nothing. The
 * comparison first requires both schedules to be the same subtype. For Temporary and Recurring it
 * then hands the detail check to Rule.rulesEqual. Each branch logs its outcome at debug level.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model

import com.bradalia.luna.model.schedule.Rule
import org.joda.time.DateTimeZone
import org.slf4j.LoggerFactory

sealed class LockAccessSchedule {

    class Temporary(val rule: Rule, val resolvedTZ: DateTimeZone) : LockAccessSchedule()
    class Recurring(val rule: Rule, val resolvedTZ: DateTimeZone) : LockAccessSchedule()
    object Always : LockAccessSchedule()

    companion object {
        private val logger = LoggerFactory.getLogger(LockAccessSchedule::class.java.simpleName)

        /**
         * Returns true when both schedules are Always, or when both have the same subtype and
         * rulesEqual accepts their rules. Only the rules are compared, so resolvedTZ has no effect
         * on the result. Any subtype mismatch returns false without looking at the rules, for
         * example Recurring against Temporary.
         */
        fun isLockAccessScheduleSame(
            initSchedule: LockAccessSchedule,
            stagedSchedule: LockAccessSchedule
        ): Boolean {
            // This when covers every subtype of the sealed class, so it needs no else branch.
            // Adding a new subtype would make this expression fail to compile until a branch is
            // added for it.
            return when (initSchedule) {
                is Always -> {
                    when (stagedSchedule) {
                        is Always -> {
                            logger.debug("access schedule is same, both rule are Always ")
                            true
                        }
                        else -> {
                            logger.debug(
                                "access schedule not same, init schedule is Always, the new schedule is Recurring or Temporary"
                            )
                            false
                        }
                    }
                }

                is Recurring -> {
                    when (stagedSchedule) {
                        is Recurring -> {
                            logger.debug("access schedule is same Recurring. Do Rule equal to judge the Recurring detail is same or not")
                            Rule.rulesEqual(initSchedule.rule, stagedSchedule.rule, true)
                        }

                        else -> {
                            logger.debug("access schedule not same: init schedule is Recurring, the new schedule is Always or Temporary")
                            false
                        }
                    }
                }

                is Temporary -> {
                    when (stagedSchedule) {
                        is Temporary -> {
                            logger.debug("access schedule is same Temporary, Do Rule equal to judge the Temporary detail is same or not")
                            Rule.rulesEqual(initSchedule.rule, stagedSchedule.rule, true)
                        }

                        else -> {
                            logger.debug("access schedule not same: init schedule is Temporary, the new schedule is Always or Recurring")
                            false
                        }
                    }
                }
            }
        }
    }
}
