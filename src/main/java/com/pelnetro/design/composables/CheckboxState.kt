package com.pelnetro.design.composables

/**
 * Possible states of a checkbox.
 */
enum class CheckboxState {
    CHECKED,
    UNCHECKED,
    /**
     * A third state, separate from both CHECKED and UNCHECKED. A `when` over this enum must handle
     * it.
     */
    INDETERMINATE
}
