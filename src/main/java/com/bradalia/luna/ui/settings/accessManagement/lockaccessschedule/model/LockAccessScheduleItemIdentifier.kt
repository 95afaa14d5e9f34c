/*
 * Identifies the three schedule rows: always, recurring and temporary.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model

enum class LockAccessScheduleItemIdentifier {
    ID_ALWAYS, ID_RECURRING, ID_TEMPORARY
}
