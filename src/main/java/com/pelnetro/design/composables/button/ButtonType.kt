/*
 * Button variants; ButtonProperty looks for SMALL, TRAILING and ICON within each name.
 */
package com.pelnetro.design.composables.button

enum class ButtonType {
    SMALL, SMALL_TRAILING, MEDIUM, MEDIUM_TRAILING, ICON
}
