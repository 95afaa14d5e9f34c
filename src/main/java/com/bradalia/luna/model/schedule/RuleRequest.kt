/*
 * Holds a named rule's start and end times, plus optional recurrence and schedule strings.
 */
package com.bradalia.luna.model.schedule

data class RuleRequest(
    val startTime: String,
    val endTime: String,
    val name: String,

    val recurrence: String?,
    val schedule: String?
)
