/*
 * Marks which time bound is meant: the start or the end.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model

enum class WhichTime {
    START_TIME,
    END_TIME
}
