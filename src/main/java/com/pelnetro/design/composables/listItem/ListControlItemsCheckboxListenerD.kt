/*
 * A file-private CheckboxState callback singleton; invoke calls onCheckboxChanged, which returns
 * at once without reading its argument.
 */
package com.pelnetro.design.composables.listItem

import com.pelnetro.design.composables.CheckboxState

private object ListControlItemsCheckboxListenerD: (CheckboxState) -> Unit {
    override fun invoke(it: CheckboxState) {
        onCheckboxChanged(it)
    }

    fun onCheckboxChanged(it: CheckboxState) {}
}
