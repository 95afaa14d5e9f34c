/*
 * Maps a ButtonType to height, icon size, padding and text style by searching the constant's name
 * for substrings, so renaming a constant can move it to another branch. The init block fills every
 * field from one of three presets, and the fields stay var so they can be reassigned later.
 */
package com.pelnetro.design.composables.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonDefaults
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.pelnetro.design.theme.FontStyles

internal class ButtonProperty(val type: ButtonType) {
    /**
     * True only for SMALL_TRAILING and MEDIUM_TRAILING.
     */
    val isTrailing: Boolean = "$type".contains("TRAILING")
    private val icon: Boolean = "$type".contains("ICON")
    private val notSmall: Boolean = !("$type".contains("SMALL"))

    var minHeight: Dp
    var iconSize: Dp
    var contentPadding: PaddingValues
    var textStyle: TextStyle

    init {
        // ICON is tested first because its name also lacks SMALL and would otherwise get the
        // default padding. For example, SMALL_TRAILING reaches else and gets a 36dp height and a
        // 20dp icon.
        when {
            icon -> {
                minHeight = mediumMinHeight
                iconSize = mediumIconSize
                textStyle = FontStyles.labelMedium
                contentPadding = PaddingValues(iconContentPadding)
            }
            notSmall -> {
                minHeight = mediumMinHeight
                iconSize = mediumIconSize
                textStyle = FontStyles.labelMedium
                contentPadding = ButtonDefaults.ContentPadding
            }
            else -> {
                minHeight = smallMinHeight
                iconSize = smallIconSize
                textStyle = FontStyles.labelSmall
                contentPadding = ButtonDefaults.ContentPadding
            }
        }
    }
}
