/*
 * Builds two Compose `FontFamily` values from bundled font resources. When a text style asks for a
 * weight, Compose selects the closest matching `Font` within the family.
 */
package com.pelnetro.design.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.pelnetro.design.R

/**
 * FontFamily mapping for the application.
 */
@Immutable
object MainFontFamilies {

    /**
     * `Font` without a weight argument is registered at `FontWeight.Normal`, so the regular file
     * serves plain text and a Medium request resolves to a nearby weight.
     */
    @Stable
    val proximaNova = FontFamily(
        Font(R.font.proxima_nova_regular),
        Font(R.font.proxima_nova_bold, FontWeight.Bold),
        Font(R.font.proxima_nova_light, FontWeight.Light),
        Font(R.font.proxima_nova_thin, FontWeight.Thin),
        Font(R.font.proxima_nova_semibold, FontWeight.SemiBold)
    )

    /**
     * Holds only Normal and Medium, so other requested weights fall back to one of these two
     * files.
     */
    @Stable
    val roboto = FontFamily(
        Font(R.font.roboto_regular),
        Font(R.font.roboto_medium, FontWeight.Medium)
    )

}
