/*
 * Names four palette choices; declaration order fixes each constant's ordinal.
 */
package com.pelnetro.design.theme

enum class ColorPalette {
    AUGUST,
    YALE_CHINA,
    GATEMAN_CHINA,
    PANPAN,
}
