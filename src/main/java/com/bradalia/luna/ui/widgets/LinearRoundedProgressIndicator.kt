package com.bradalia.luna.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A bar filled to progress (0 to 1) in progressColor over bgColor; the caller's modifier gives its
 * size and rounded shape.
 */
@Composable
fun LinearRoundedProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    progressColor: Color,
    bgColor: Color
) {
    Box(modifier.background(bgColor)) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .background(progressColor)
        )
    }
}
