/*
 * Tags marking processing for initial load, save and snack-bar display.
 */
package com.bradalia.luna.ui.settings.accessManagement.editusername

enum class EditUserNameProcessingTag{
    INIT_PROCESSING,
    SAVE_PROCESSING,
    SHOW_SNACK_BAR_PROCESSING
}
