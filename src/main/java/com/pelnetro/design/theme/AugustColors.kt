/*
 * Holds one semantic color palette as an immutable value: background, content, border and dialog
 * tokens plus a Material Colors set. The last five constructor slots default to earlier
 * parameters, so a palette that omits them reuses those tokens. The read-only properties in the
 * body forward to materialColors, so callers read Material roles and custom tokens from one
 * object. As a data class, palettes with equal slots compare equal, and copy() derives a variant.
 */
package com.pelnetro.design.theme

import androidx.compose.material.Colors
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
data class AugustColors(
    val backgroundPrimary: Color,
    val backgroundDisabled: Color,
    val backgroundSecondary: Color,
    val backgroundTertiary: Color,
    val backgroundOverlay: Color,
    val backgroundNegative: Color,
    val backgroundWarning: Color,
    val backgroundPositive: Color,
    val backgroundAccent: Color,
    val backgroundLightNegative: Color,
    val backgroundLightWarning: Color,
    val backgroundLightPositive: Color,
    val backgroundLightAccent: Color,
    val backgroundInversePrimary: Color,
    val backgroundInverseSecondary: Color,
    val contentPrimary: Color,
    val contentSecondary: Color,
    val contentTertiary: Color,
    val contentDisabled: Color,
    val contentNegative: Color,
    val contentWarning: Color,
    val contentPositive: Color,
    val contentAccent: Color,
    val contentInversePrimary: Color,
    val contentInverseSecondary: Color,
    val contentInverseTertiary: Color,
    val contentInverseDisabled: Color,
    val borderSelected: Color,
    val borderDivider: Color,
    val borderInverseSelected: Color,
    val borderInverseDivider: Color,
    val dialogPrimary: Color,
    val dialogSecondary: Color,
    val materialColors: Colors,
    // Slots set only by the ecosystem palettes; August keeps the related tokens above in them.
    val controlSelected: Color = contentAccent,
    val controlUnselectedBackground: Color = backgroundSecondary,
    val buttonTertiary: Color = contentPrimary,
    val buttonLink: Color = contentSecondary,
    val statusDisabledSurface: Color = backgroundDisabled,
) {
    /**
     * Each getter reads materialColors on every access and stores nothing, so it always matches
     * the Colors passed in; changing a Material role means supplying a new Colors.
     */
    val primary: Color get() = materialColors.primary
    val primaryVariant: Color get() = materialColors.primaryVariant
    val secondary: Color get() = materialColors.secondary
    val secondaryVariant: Color get() = materialColors.secondaryVariant
    val background: Color get() = materialColors.background
    val surface: Color get() = materialColors.surface
    val error: Color get() = materialColors.error
    val onPrimary: Color get() = materialColors.onPrimary
    val onSecondary: Color get() = materialColors.onSecondary
    val onBackground: Color get() = materialColors.onBackground
    val onSurface: Color get() = materialColors.onSurface
    val onError: Color get() = materialColors.onError
    val isLight: Boolean get() = materialColors.isLight
}
