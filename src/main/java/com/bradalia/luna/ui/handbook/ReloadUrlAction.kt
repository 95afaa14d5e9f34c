/*
 * Calling it asks the view model's getUserHandbookUrl again, serving as a retry.
 */
package com.bradalia.luna.ui.handbook

class ReloadUrlAction(
    private val viewModel: UserHandbookViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.getUserHandbookUrl()
    }
}
