/*
 * Builds the state for the lock access schedule picker: the list rows, the one selected schedule
 * and whether Save is enabled. Callers chain the add*Item calls on Builder and then
 * setSaveEnabled. Each add call wraps a schedule and its view flags in a list item. build must
 * come last. Exactly one added item must be marked selected: a second selected item raises an
 * error, and none at all makes build throw.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel

import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessSchedule
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleListItemData
import com.bradalia.luna.ui.settings.common.ViewAttributes
import org.joda.time.DateTimeZone

data class LockAccessScheduleState(
    val models: List<ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>>,
    val currentSelectedSchedule: LockAccessSchedule,
    val isSaveEnabled: Boolean,
) {
    /**
     * Rows keep the order of the add calls, and saveEnabled stays false unless setSaveEnabled is
     * called.
     */
    class Builder {
        private val models = mutableListOf<ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>>()
        private var saveEnabled = false
        private var selectedSchedule: LockAccessSchedule? = null

        /**
         * Allows only one selection per builder: the first call stores the schedule, and any later
         * call throws IllegalStateException through error() without replacing it.
         */
        fun selectSchedule(schedule: LockAccessSchedule) {
            if (selectedSchedule != null) {
                error("Attempted to set a second schedule as selected (current=$selectedSchedule, attempted=$schedule)")
            } else {
                selectedSchedule = schedule
            }
        }

        fun addAlwaysItem(isSelected: Boolean, isSelectable: Boolean, canClickable: Boolean): Builder {
            val schedule = LockAccessSchedule.Always
            // The first argument differs per row kind: 1 here, 2 for temporary and 3 for
            // recurring.
            val item = ListItemModel(
                1,
                LockAccessScheduleItemIdentifier.ID_ALWAYS,
                LockAccessScheduleListItemData(schedule, ViewAttributes(isSelected, isSelectable, canClickable))
            )
            // Selection is checked before the row is added, so a rejected second selection throws
            // with the list unchanged.
            if (isSelected) {
                selectSchedule(schedule)
            }
            models.add(item)
            return this
        }

        fun addTemporaryItem(
            isSelected: Boolean,
            isSelectable: Boolean,
            canClickable: Boolean,
            rule: Rule,
            mResolvedTimezone: DateTimeZone
        ): Builder {
            // Temporary and recurring rows both carry the rule and the resolved time zone inside
            // the schedule itself.
            val schedule = LockAccessSchedule.Temporary(rule, mResolvedTimezone)
            val item = ListItemModel(
                2,
                LockAccessScheduleItemIdentifier.ID_TEMPORARY,
                LockAccessScheduleListItemData(schedule, ViewAttributes(isSelected, isSelectable, canClickable))
            )
            if (isSelected) {
                selectSchedule(schedule)
            }
            models.add(item)
            return this
        }

        fun addRecurringItem(
            isSelected: Boolean,
            isSelectable: Boolean,
            canClickable: Boolean,
            rule: Rule,
            mResolvedTimezone: DateTimeZone
        ): Builder {
            val schedule = LockAccessSchedule.Recurring(rule, mResolvedTimezone)
            val item = ListItemModel(
                3,
                LockAccessScheduleItemIdentifier.ID_RECURRING,
                LockAccessScheduleListItemData(schedule, ViewAttributes(isSelected, isSelectable, canClickable))
            )
            if (isSelected) {
                selectSchedule(schedule)
            }
            models.add(item)
            return this
        }

        fun setSaveEnabled(enabled: Boolean): Builder {
            saveEnabled = enabled
            return this
        }

        /**
         * Throws NullPointerException if no added item was selected. The state receives the
         * builder's own mutable list, so adding rows after build would also change that state's
         * models.
         */
        fun build(): LockAccessScheduleState {
            val current = selectedSchedule ?: throw NullPointerException("There is no Selected schedule")
            return LockAccessScheduleState(models, current, saveEnabled)
        }
    }
}
