/*
 * A file-private singleton handling a CheckboxState: invoke forwards the value to
 * onCheckboxChanged, which does nothing with it.
 */
package com.pelnetro.design.composables.listItem

import com.pelnetro.design.composables.CheckboxState

private object ListControlItemsCheckboxListenerB: (CheckboxState) -> Unit {
    override fun invoke(it: CheckboxState) {
        onCheckboxChanged(it)
    }

    fun onCheckboxChanged(it: CheckboxState) {}
}
