/*
 * A file-private singleton taking a CheckboxState; invoke passes it to onCheckboxChanged, whose
 * body is empty, so nothing changes.
 */
package com.pelnetro.design.composables.listItem

import com.pelnetro.design.composables.CheckboxState

private object ListControlItemsCheckboxListenerA: (CheckboxState) -> Unit {
    override fun invoke(it: CheckboxState) {
        onCheckboxChanged(it)
    }

    fun onCheckboxChanged(it: CheckboxState) {}
}
