package com.pelnetro.design.composables.listItem

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.pelnetro.design.composables.Accordion
import com.pelnetro.design.composables.Checkbox
import com.pelnetro.design.composables.CheckboxState
import com.pelnetro.design.composables.Radio
import com.pelnetro.design.composables.SRSwitch

/**
 * A [BaseListItem] with a [PelneTroHeaderIcon] in the header slot.
 * Right column hosts a [PelneTroAccordion] with standard keyline width.
 */
@Composable
fun PelneTroAccordionItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    icon: Int? = null,
    onClick: () -> Unit = {},
    ) {
    // onClick is passed by position and is valid only because it is AccordionListItem's sixth
    // parameter. The other wrappers rely on the same match for their last callback.
    AccordionListItem(modifier = modifier, title = title, subtitle = subtitle, compact = false, icon = icon, onClick)
}

/**
 * Detailed [PelneTroHeaderIcon] list item with an [PelneTroCheckbox] control slot.
 */
@Composable
fun PelneTroCheckboxItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    icon: Int? = null,
    state: CheckboxState = CheckboxState.UNCHECKED,
    onCheckedChange: (CheckboxState) -> Unit = {}
) {
    // onCheckedChange is positional and must stay CheckboxListItem's seventh parameter.
    CheckboxListItem(modifier = modifier, title = title, subtitle = subtitle, compact = false, icon = icon, state = state, onCheckedChange)
}

/**
 * Compact [PelneTroHeaderIcon] accordion list item.
 */
@Composable
fun PelneTroCompactAccordionItem(
    modifier: Modifier = Modifier,
    title: String,
    icon: Int? = null,
    onClick: () -> Unit = {},
) {
    // Compact rows always pass a null subtitle, so compact items never show a second line.
    AccordionListItem(modifier = modifier, title = title, subtitle = null, compact = true, icon = icon, onClick)
}

/**
 * Compact [PelneTroHeaderIcon] checkbox list item.
 */
@Composable
fun PelneTroCompactCheckboxItem(
    modifier: Modifier = Modifier,
    title: String,
    icon: Int? = null,
    state: CheckboxState = CheckboxState.UNCHECKED,
    onCheckedChange: (CheckboxState) -> Unit = {}
) {
    CheckboxListItem(modifier = modifier, title = title, subtitle = null, compact = true, icon = icon, state = state, onCheckedChange)
}

/**
 * Compact [PelneTroHeaderIcon] radio list item.
 */
@Composable
fun PelneTroCompactRadioItem(
    modifier: Modifier = Modifier,
    title: String,
    icon: Int? = null,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    RadioListItem(modifier = modifier, title = title, subtitle = null, compact = true, icon = icon, checked = checked, onCheckedChange)
}

/**
 * Compact [PelneTroHeaderIcon] switch list item.
 */
@Composable
fun PelneTroCompactSwitchItem(
    modifier: Modifier = Modifier,
    title: String,
    icon: Int? = null,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    SwitchListItem(modifier = modifier, title = title, subtitle = null, compact = true, icon = icon, checked = checked, onCheckedChange)
}

/**
 * Detailed [PelneTroHeaderIcon] list item with an [PelneTroRadio] control slot.
 */
@Composable
fun PelneTroRadioItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    icon: Int? = null,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    RadioListItem(modifier = modifier, title = title, subtitle = subtitle, compact = false, icon = icon, checked = checked, onCheckedChange)
}

/**
 * Detailed list item with an [PelneTroSwitch] control slot and [PelneTroHeaderIcon] in the header slot.
 *
 * The [PelneTroSwitch] is padded so its track endpoints align with the list-item
 * keyline used by other grouped-list controls.
 */
@Composable
fun PelneTroSwitchItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    icon: Int? = null,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    // Unlike the radio and checkbox variants, this one routes to SwitchListItem, which adds the
    // end padding described above.
    SwitchListItem(modifier = modifier, title = title, subtitle = subtitle, compact = false, icon = icon, checked = checked, onCheckedChange)
}

/**
 * Detailed [PelneTroHeaderIcon] accordion list item.
 *
 * Right column slot becomes a [PelneTroAccordion] with exact keyline width.
 */
@Composable
fun AccordionListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    compact: Boolean = false,
    icon: Int? = null,
    onClick: () -> Unit = {},
    ) {
    // TrailerWidth is chained onto the modifier that BaseListItem hands to the trailer, so
    // whatever that modifier already carries is kept.
    HeaderIconListItem(
        modifier = modifier, title = title, subtitle = subtitle, compact = compact, icon = icon, trailer = {
            Accordion(
                modifier = it.width(TrailerWidth),
                onClick = onClick
            )
        }
    )
}

/**
 * Detailed [PelneTroHeaderIcon] list item with an [PelneTroCheckbox] control slot.
 */
@Composable
fun CheckboxListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    compact: Boolean = false,
    icon: Int? = null,
    state: CheckboxState = CheckboxState.UNCHECKED,
    onCheckedChange: (CheckboxState) -> Unit = {}
) {
    HeaderIconListItem(
        modifier = modifier, title = title, subtitle = subtitle, compact = compact, icon = icon, trailer = {
            Checkbox(
                modifier = it.width(TrailerWidth),
                state = state,
                onStateChange = onCheckedChange
            )
        }
    )
}

/**
 * Internal helper for detailed icon-aligned list rows.
 *
 * This composable assigns the common List Item layout while allowing callers
 * to customize the trailer. For consistent spacing in the trailer, use modifier as Modifier.width (
 * [TrailerWidth]).
 *
 * @see [getHeaderType]
 */
@Composable
fun HeaderIconListItem(
    modifier: Modifier = Modifier,
    contentPadding: Modifier? = Modifier.padding(end = 0.dp),
    title: String,
    subtitle: String? = null,
    compact: Boolean = false,
    icon: Int? = null,
    trailer: @Composable (Modifier) -> Unit = {},
) {
    // When icon is null, headerContent emits nothing. The header type comes from
    // getHeaderType(icon), so an icon-less row depends on that function treating null to match the
    // empty header.
    val header = icon.getHeaderType()
    BaseListItem(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        headerType = header,
        trailerModifier = contentPadding ?: Modifier,
        isCompact = compact,
        leading = {
            icon?.let {
                // it is the non-null icon resource id.
                HeaderIcon(icon = it)
            }
        }, trailing = trailer
    )
}

/**
 * Detailed [PelneTroHeaderIcon] list item with an [PelneTroRadio] control slot.
 */
@Composable
fun RadioListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    compact: Boolean = false,
    icon: Int? = null,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    HeaderIconListItem(
        modifier = modifier, title = title, subtitle = subtitle, compact = compact, icon = icon, trailer = {
            Radio(
                modifier = it.width(TrailerWidth),
                selected = checked,
                onSelectedChanged = onCheckedChange
            )
        }
    )
}

/**
 * Detailed [PelneTroHeaderIcon] list item with a [PelneTroSwitch] control slot.
 */
@Composable
fun SwitchListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    compact: Boolean = false,
    icon: Int? = null,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    // The switch is the one trailer given an end padding of LIST_ITEM_HORIZONTAL_PADDING instead
    // of the default 0.dp. Its modifier is passed through without TrailerWidth, so it keeps its
    // own width rather than the 56.dp column used by the other controls.
    HeaderIconListItem(
        modifier = modifier,
        contentPadding = Modifier.padding(end = LIST_ITEM_HORIZONTAL_PADDING),
        title = title, subtitle = subtitle, compact = compact, icon = icon, trailer = {
            SRSwitch(
                modifier = it,
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    )
}

/**
 * A [BaseListItem] with a [PelneTroHeaderArtwork] in the header slot.
 * Right column hosts a [PelneTroAccordion] with standard keyline width.
 */
@Composable
fun PelneTroAccordionItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    placeholderText: String,
    artwork: Painter?,
    onClick: () -> Unit = {},
) {
    // This overload shares its name with the icon variant. It is selected only when
    // placeholderText and artwork are supplied, since both are required here. A call with just a
    // title still resolves to the icon version.
    ArtworkListItem(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        compact = false,
        artwork = artwork,
        placeholderText = placeholderText,
        trailer = {
            Accordion(
                modifier = it.width(TrailerWidth),
                onClick = onClick
            )
        }
    )
}

/**
 * Detailed [PelneTroHeaderArtwork] list item with an [PelneTroRadio] control slot.
 */
@Composable
fun PelneTroRadioItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    placeholderText: String,
    artwork: Painter?,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    // This variant keeps the default 0.dp end padding and the 56.dp trailer width, matching the
    // icon radio row.
    ArtworkListItem(
        modifier = modifier, title = title, subtitle = subtitle, compact = false, artwork = artwork, placeholderText = placeholderText, trailer = {
            Radio(
                modifier = it.width(TrailerWidth),
                selected = checked,
                onSelectedChanged = onCheckedChange
            )
        }
    )
}

/**
 * Detailed list item with an [PelneTroSwitch] control slot and [PelneTroHeaderArtwork] in the header slot.
 *
 * The [PelneTroSwitch] is padded so its track endpoints align with the list-item
 * keyline used by other grouped-list controls.
 */
@Composable
fun PelneTroSwitchItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    placeholderText: String,
    artwork: Painter?,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    // placeholderText is passed by position, which Kotlin accepts only because every argument
    // before it is in declaration order and it sits in its own seventh slot. Reordering or
    // dropping a named argument above it breaks compilation, so name it if the list changes.
    ArtworkListItem(
        modifier = modifier,
        contentPadding = Modifier.padding(end = LIST_ITEM_HORIZONTAL_PADDING),
        title = title,
        subtitle = subtitle,
        compact = false,
        artwork = artwork,
        placeholderText,
        trailer = {
            SRSwitch(
                modifier = it,
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    )
}

/**
 * Detailed [PelneTroHeaderArtwork] list item with an [PelneTroCheckbox] control slot.
 */
@Composable
fun PelneTroCheckboxItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    placeholderText: String,
    artwork: Painter?,
    state: CheckboxState = CheckboxState.UNCHECKED,
    onCheckedChange: (CheckboxState) -> Unit = {}
) {
    ArtworkListItem(
        modifier = modifier, title = title, subtitle = subtitle, compact = false, artwork = artwork, placeholderText = placeholderText, trailer = {
            Checkbox(
                modifier = it.width(TrailerWidth),
                state = state,
                onStateChange = onCheckedChange
            )
        })
}

/**
 * Internal helper for detailed List Item for Artworks.
 * This composable assigns the common List Item layout while allowing callers
 * to customize the trailer. For consistent spacing in the trailer, use modifier as Modifier.width (
 * [TrailerWidth]).
 */
@Composable
fun ArtworkListItem(
    modifier: Modifier = Modifier,
    contentPadding: Modifier? = Modifier.padding(end = 0.dp),
    title: String,
    subtitle: String? = null,
    compact: Boolean = false,
    artwork: Painter?,
    placeholderText: String,
    trailer: @Composable (Modifier) -> Unit = {},
) {
    // The header type is always ARTWORK, even when artwork is null. Artwork receives
    // placeholderText as well, so a null painter still produces a header.
    BaseListItem(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        headerType = ListItemHeaderType.ARTWORK,
        trailerModifier = contentPadding ?: Modifier,
        isCompact = compact,
        leading = {
            Artwork(painter = artwork, placeholderText = placeholderText)
        },
        trailing = trailer
    )
}

/**
 * This is the fixed width shared by the accordion, checkbox and radio trailers, so their controls
 * line up in one column across rows. It is private, so callers outside this file cannot use it and
 * must repeat the value.
 */
private val TrailerWidth = 56.dp
