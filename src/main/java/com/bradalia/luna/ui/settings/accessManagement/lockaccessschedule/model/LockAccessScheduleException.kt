/*
 * Two singleton failures: fetching lock or user info, and updating the schedule.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model

sealed class LockAccessScheduleException : Exception() {
    object GetLockOrUserInfoError : LockAccessScheduleException()
    object UpdateScheduleException : LockAccessScheduleException()
}
