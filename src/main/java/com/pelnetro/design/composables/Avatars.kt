/*
 * Builds circular avatars from theme tokens, at 48 for small and 96 for large: a painter clipped
 * to a circle, a text placeholder, or an icon. The public PelneTro avatars pass their enabled flag
 * down through CircleBackground, PlaceholderAvatar and CircleImage. When disabled, these switch to
 * the theme's disabled colors or to a grey, half-opacity image. The overloads that take a nullable
 * Painter fall back to PlaceholderAvatar when it is null.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/** Draws the painter clipped to a circle; when disabled it is desaturated and drawn at half opacity. */
@Composable
fun CircleImage(modifier: Modifier = Modifier, painter: Painter, enabled: Boolean) {
  val alpha = if (enabled) 1f else 0.5f
  // A saturation of 0 turns every pixel grey; when enabled the filter is null, so the image draws
  // unchanged.
  val colorFilter =
    if (enabled) null
    else ColorMatrix().let { it.setToSaturation(0f); ColorFilter.colorMatrix(it) }
  Image(
    painter,
    null,
    modifier = modifier.clip(CircleShape),
    contentScale = ContentScale.FillBounds,
    alpha = alpha,
    colorFilter = colorFilter,
  )
}

/**
 * The circle gets no size of its own, so the background hugs the icon unless the caller's modifier
 * sizes it.
 */
@Composable
fun IconAvatar(
  modifier: Modifier = Modifier,
  icon: Icons,
  size: Dp = MainTheme.dimens.spacing24,
  enabled: Boolean = true,
) {
  // Icons use contentPrimary, while placeholder text uses contentSecondary.
  val color = if (enabled) MainTheme.colors.contentPrimary else MainTheme.colors.contentDisabled
  CircleBackground(modifier = modifier, enabled = enabled) {
    PelneTroIcon(modifier = Modifier.size(size), icon = icon, tint = color)
  }
}

@Composable
fun PelneTroLargeAvatar(
  modifier: Modifier = Modifier,
  painter: Painter?,
  placeholderText: String,
  enabled: Boolean = true,
) {
  // The null-painter branch uses the same 96 size as LargeCircleImage, so the avatar keeps its
  // footprint whether or not an image is present.
  if (painter != null) {
    LargeCircleImage(modifier = modifier, painter = painter, enabled = enabled)
  } else {
    PlaceholderAvatar(
      modifier = modifier.size(MainTheme.dimens.spacing96),
      text = placeholderText,
      style = MainTheme.typography.headerLarge,
      enabled = enabled,
    )
  }
}

@Composable
fun PelneTroSmallAvatar(
  modifier: Modifier = Modifier,
  painter: Painter?,
  placeholderText: String,
  enabled: Boolean = true,
) {
  if (painter != null) {
    SmallCircleImage(modifier, painter, enabled)
  } else {
    PlaceholderAvatar(
      modifier = modifier.size(MainTheme.dimens.spacing48),
      text = placeholderText,
      enabled = enabled,
    )
  }
}

@Composable
fun CircleBackground(
  modifier: Modifier = Modifier,
  enabled: Boolean,
  content: @Composable BoxScope.() -> Unit,
) {
  val backgroundColor =
    if (enabled) MainTheme.colors.backgroundSecondary else MainTheme.colors.backgroundDisabled
  // The clip comes before the background so the fill stays inside the circle; in the other order
  // the square corners would be painted.
  Box(
    modifier = modifier.clip(shape = CircleShape).background(color = backgroundColor),
    contentAlignment = Alignment.Center,
  ) {
    content()
  }
}

@Composable
fun PlaceholderAvatar(
  modifier: Modifier = Modifier,
  text: String,
  style: TextStyle = MainTheme.typography.labelLarge,
  enabled: Boolean = true,
) {
  // The caller's style is kept, and only the text color follows the enabled flag.
  val color = if (enabled) MainTheme.colors.contentSecondary else MainTheme.colors.contentDisabled
  CircleBackground(modifier = modifier, enabled = enabled) {
    Title(text = text, color = color, style = style)
  }
}

@Composable
fun LargeCircleImage(modifier: Modifier = Modifier, painter: Painter, enabled: Boolean) {
  CircleImage(modifier = modifier.size(MainTheme.dimens.spacing96), painter, enabled)
}

@Composable
fun SmallCircleImage(modifier: Modifier = Modifier, painter: Painter, enabled: Boolean) {
  CircleImage(modifier = modifier.size(MainTheme.dimens.spacing48), painter, enabled)
}

@Composable
fun PelneTroSmallAvatar(
  modifier: Modifier = Modifier,
  icon: Icons,
  enabled: Boolean = true,
) {
  // Here CircleBackground nests inside CircleBackground: the outer circle is 48 and IconAvatar
  // adds an inner circle of the same color around a 24 icon.
  CircleBackground(
    modifier = modifier.size(MainTheme.dimens.spacing48),
    enabled = enabled,
  ) {
    IconAvatar(icon = icon, enabled = enabled)
  }
}

@Composable
fun PelneTroLargeAvatar(
  modifier: Modifier = Modifier,
  icon: Icons,
  enabled: Boolean = true,
) {
  CircleBackground(
    modifier = modifier.size(MainTheme.dimens.spacing96),
    enabled = enabled,
  ) {
    // The icon is raised to 48 so it fills half of the 96 circle.
    IconAvatar(icon = icon, size = MainTheme.dimens.spacing48, enabled = enabled)
  }
}
