/*
 * Converts dp to pixels with the display metrics, truncating toward zero; for example, 10dp at
 * density 2.5 gives 25.
 */
@file:JvmName("UiUtilKt")

package com.bradalia.luna.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

fun dp2Px(dp: Float, context: Context): Int {
    val resources: Resources? = context.resources
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources?.displayMetrics)
    return px.toInt()
}
