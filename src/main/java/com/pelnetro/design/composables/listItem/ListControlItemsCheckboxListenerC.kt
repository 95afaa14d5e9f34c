/*
 * A file-private singleton taking a CheckboxState, where invoke delegates to onCheckboxChanged and
 * that method's empty body ends the call.
 */
package com.pelnetro.design.composables.listItem

import com.pelnetro.design.composables.CheckboxState

private object ListControlItemsCheckboxListenerC: (CheckboxState) -> Unit {
    override fun invoke(it: CheckboxState) {
        onCheckboxChanged(it)
    }

    fun onCheckboxChanged(it: CheckboxState) {}
}
