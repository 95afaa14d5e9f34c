/*
 * Declares the two callbacks PasswordRulesView uses for text edits and for applying state changes.
 */
package com.bradalia.luna.ui.widgets.passwords

import android.text.Editable

interface PasswordRulesViewStateChangedObserver {

    fun observerPasswordAfterTextChanged(editable: Editable?)

    fun observerPasswordRulesViewState(viewState: PasswordRulesView.PasswordRulesViewState)
}
