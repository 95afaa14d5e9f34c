/*
 * Marks which bound of a date range is meant: start or end.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model

enum class WhichDate {
    START_DATE,
    END_DATE
}
