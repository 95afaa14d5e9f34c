package com.jalvelio.design.theme

import com.pelnetro.design.theme.MainTypography
import com.pelnetro.design.theme.mainTypography

/**
 * Typography of the ecosystem themes: the design system's styles, as nothing sets them apart.
 */
fun ecosystemTypography(): MainTypography = mainTypography()
