package com.bradalia.luna.utils.viewmodel

/**
 * enum type to define the type of operation that a view model is executing
 *
 * - [INITIALIZATION] an update made while the view model is being initialized
 *
 * - [EVENT] an update made in response to a user event/interaction (clicks, swipes, etc)
 *
 * - [NOT_IMPLEMENTED] an update made in response to any other type of operation
 *
 */
enum class OperationType {
    /**
     * Declaration order fixes each value's ordinal, so reordering changes ordinals.
     */
    INITIALIZATION,
    EVENT,
    NOT_IMPLEMENTED
}
