/*
 * Compose text-input components for a design system, all built on one BasicTextField wrapper.
 * BaseInputField draws the text with an optional leading icon, the label shown as a placeholder
 * while the field is empty, and an optional trailing icon. PelneTroInputField adds fixed height,
 * rounded background and a border colored by error and focus. The password, search and selector
 * variants each keep a small piece of local state and delegate to PelneTroInputField. Each
 * WithHint variant goes through HintedInput, which reads focus from the interactionSource it
 * shares with the field and decides whether the error is shown on both the field and the hint
 * below it.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.gray500
import com.pelnetro.design.theme.red400

/**
 * Background, border and the selector box all use this one shape, so the fill and the stroke share
 * the same rounded corners.
 */
private val cornerShape = RoundedCornerShape(6.dp)
private val borderWidth = 2.dp
/**
 * The input field and the selector box both use this height, so they line up when placed side by
 * side in a Row.
 */
private val fieldHeight = 48.dp
/**
 * Fixed width of the selector box; the text field beside it takes the rest of the row.
 */
private val selectorWidth = 113.dp
private val spacing = 10.dp
/**
 * Vertical gap between an input and its hint text in PelneTroInputHint.
 */
private val hintSpacing = 18.dp

/**
 * Base styled field. It keeps its own focus flag, set by onFocusChanged, only to pick the border
 * color; recomposing after a focus change repaints the border.
 */
@Composable
fun PelneTroInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    leadingIcon: Icons? = null,
    trailingIcon: Icons? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onLeadingClick: (() -> Unit)? = null,
    onTrailingClick: (() -> Unit)? = null,
) {
    val isFocused = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Without explicit actions, any IME action just drops the focus.
    val keyboardActions = actions ?: KeyboardActions(
        onAny = { focusManager.clearFocus() },
    )
    val resolvedBackground = backgroundColor(enabled)
    // Error takes precedence over focus. For example, isError true while focused gives red400, and
    // not focused with no error gives a transparent border.
    val borderStroke = borderColor(isError, isFocused.value)

    // The caller's modifier comes first in the chain, so any size it sets constrains the full
    // width and fixed height that follow. Background and border then draw in the same corner
    // shape.
    BaseInputField(
        modifier = modifier
            .fillMaxWidth()
            .height(fieldHeight)
            .background(resolvedBackground, cornerShape)
            .border(borderWidth, borderStroke, cornerShape)
            .onFocusChanged { focusState ->
                setFocused(isFocused, focusState.isFocused)
            },
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        label = label,
        options = options,
        actions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        onLeadingClick = onLeadingClick,
        onTrailingClick = onTrailingClick,
    )
}

/**
 * Stacks any input above a hint line. The hint text is always composed, and its color switches to
 * the negative content color when isError is true.
 */
@Composable
fun PelneTroInputHint(
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    hint: String,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    inputField: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        inputField()
        Spacer(modifier = Modifier.height(hintSpacing))
        PelneTroParagraphSmallText(
            text = hint,
            color = errorTextColor(isError),
            maxLines = maxLines,
            overflow = overflow,
        )
    }
}

/**
 * modifier styles the field itself and hintModifier the surrounding column. The field receives
 * showError from HintedInput rather than the raw isError. The same interactionSource goes to both,
 * so the focus HintedInput sees is this field's focus.
 */
@Composable
fun PelneTroInputWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    onLeadingClick: (() -> Unit)? = null,
    onTrailingClick: (() -> Unit)? = null,
    leadingIcon: Icons? = null,
    trailingIcon: Icons? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    hintModifier: Modifier = Modifier,
    hint: String,
    hintMaxLines: Int = 1,
) {
    HintedInput(
        isError = isError,
        interactionSource = interactionSource,
        modifier = hintModifier,
        hint = hint,
        maxLines = hintMaxLines,
    ) { showError ->
        PelneTroInputField(
            modifier = modifier,
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            label = label,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            isError = showError,
            visualTransformation = visualTransformation,
            options = options,
            actions = actions,
            singleLine = singleLine,
            maxLines = maxLines,
            interactionSource = interactionSource,
            onLeadingClick = onLeadingClick,
            onTrailingClick = onTrailingClick,
        )
    }
}

/**
 * Masked field with a visibility toggle on the trailing icon. It passes no singleLine or maxLines,
 * so PelneTroInputField's defaults of single line and Int.MAX_VALUE apply.
 */
@Composable
fun PelneTroPasswordInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isError: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // Starts false, so the text is masked with PasswordVisualTransformation until the user taps
    // the icon.
    val passwordVisible = remember { mutableStateOf(false) }
    val visualTransformation = if (isPasswordVisible(passwordVisible)) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }
    // The icon follows the current state: STATE_EYE while the text is shown, STATE_EYE_SLASH while
    // it is masked.
    val trailingIcon = if (isPasswordVisible(passwordVisible)) {
        Icons.STATE_EYE
    } else {
        Icons.STATE_EYE_SLASH
    }

    PelneTroInputField(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        isError = isError,
        label = label,
        readOnly = readOnly,
        visualTransformation = visualTransformation,
        options = options,
        actions = actions,
        interactionSource = interactionSource,
        trailingIcon = trailingIcon,
        onTrailingClick = { setPasswordVisible(passwordVisible, !isPasswordVisible(passwordVisible)) },
    )
}

@Composable
fun PelneTroPasswordInputWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isError: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    hintModifier: Modifier = Modifier,
    hint: String,
    maxLines: Int = 1,
) {
    HintedInput(
        isError = isError,
        interactionSource = interactionSource,
        modifier = hintModifier,
        hint = hint,
        maxLines = maxLines,
    ) { showError ->
        PelneTroPasswordInputField(
            modifier = modifier,
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            label = label,
            isError = showError,
            options = options,
            actions = actions,
            interactionSource = interactionSource,
        )
    }
}

/**
 * Search field with a fixed magnifying-glass leading icon. It gets no click handler, so InputIcon
 * draws it as a plain icon.
 */
@Composable
fun PelneTroSearchInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isError: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onClearClick: () -> Unit = {},
) {
    val isFocused = remember { mutableStateOf(false) }
    // This focus observer sits on the caller's modifier before PelneTroInputField appends its own,
    // so both observers get each focus change.
    val resolvedModifier = modifier.onFocusChanged { focusState ->
        setSearchFocused(isFocused, focusState.isFocused)
    }
    // The clear icon exists only while focused. When it is null, BaseInputField draws no trailing
    // icon, so onClearClick cannot be reached.
    val trailingIcon = if (isSearchFocused(isFocused)) {
        Icons.XMARK_CIRCLE_FILLED
    } else {
        null
    }

    PelneTroInputField(
        modifier = resolvedModifier,
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        isError = isError,
        label = label,
        leadingIcon = Icons.MAGNIFYING_GLASS,
        trailingIcon = trailingIcon,
        onTrailingClick = onClearClick,
        readOnly = readOnly,
        options = options,
        actions = actions,
        interactionSource = interactionSource,
    )
}

@Composable
fun PelneTroSearchInputWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    onClearClick: () -> Unit = {},
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isError: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    hintModifier: Modifier = Modifier,
    hint: String,
    maxLines: Int = 1,
) {
    HintedInput(
        isError = isError,
        interactionSource = interactionSource,
        modifier = hintModifier,
        hint = hint,
        maxLines = maxLines,
    ) { showError ->
        PelneTroSearchInputField(
            modifier = modifier,
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            label = label,
            isError = showError,
            options = options,
            actions = actions,
            interactionSource = interactionSource,
            onClearClick = onClearClick,
        )
    }
}

/**
 * Row with a tappable selector box followed by a text field. modifier styles the row and
 * inputModifier the field. isError colors both parts, but the focus flag here only tracks the text
 * field.
 */
@Composable
fun PelneTroSelectorInputField(
    modifier: Modifier = Modifier,
    inputModifier: Modifier = Modifier,
    selectorValue: String,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isError: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onSelectorClick: () -> Unit = {},
    onClearClick: () -> Unit = {},
) {
    val isFocused = remember { mutableStateOf(false) }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The selector's border never uses the focus color. It is either transparent or red for an
        // error.
        SelectorDisplay(
            text = selectorValue,
            enabled = enabled,
            isError = isError,
            onClick = onSelectorClick,
        )
        // fillMaxWidth comes after the fixed-width selector in the Row, so it takes the width the
        // selector leaves.
        val resolvedModifier = inputModifier
            .fillMaxWidth()
            .onFocusChanged { focusState ->
                setSelectorFocused(isFocused, focusState.isFocused)
            }
        // Same rule as the search field: the clear icon and its onClearClick exist only while the
        // text field has focus.
        val trailingIcon = if (isSelectorFocused(isFocused)) {
            Icons.XMARK_CIRCLE_FILLED
        } else {
            null
        }
        PelneTroInputField(
            modifier = resolvedModifier,
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            isError = isError,
            label = label,
            trailingIcon = trailingIcon,
            onTrailingClick = onClearClick,
            readOnly = readOnly,
            options = options,
            actions = actions,
            interactionSource = interactionSource,
        )
    }
}

/**
 * Hinted form of the selector input. modifier reaches the row, not the text field, since no
 * inputModifier is passed through.
 */
@Composable
fun PelneTroSelectorInputWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    selectorValue: String,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isError: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    hintModifier: Modifier = Modifier,
    hint: String,
    maxLines: Int = 1,
    onSelectorClick: () -> Unit = {},
    onClearClick: () -> Unit = {},
) {
    HintedInput(
        isError = isError,
        interactionSource = interactionSource,
        modifier = hintModifier,
        hint = hint,
        maxLines = maxLines,
    ) { showError ->
        PelneTroSelectorInputField(
            modifier = modifier,
            selectorValue = selectorValue,
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            label = label,
            isError = showError,
            options = options,
            actions = actions,
            interactionSource = interactionSource,
            onSelectorClick = onSelectorClick,
            onClearClick = onClearClick,
        )
    }
}

/**
 * Shared text field. The decorationBox places the icons, spacers and label around innerTextField.
 * Every public field in this file ends up here.
 */
@Composable
private fun BaseInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    cursorBrush: Brush = SolidColor(MainTheme.colors.contentPrimary),
    leadingIcon: Icons? = null,
    trailingIcon: Icons? = null,
    onLeadingClick: (() -> Unit)? = null,
    onTrailingClick: (() -> Unit)? = null,
) {
    // Emptiness is held in state, seeded from the first value and later updated by the
    // LaunchedEffect below. Label visibility therefore follows that effect rather than reading
    // value directly.
    val isEmpty = remember { mutableStateOf(value.isEmpty()) }
    // The entered text uses the primary content color, or the disabled color when enabled is
    // false.
    val textColor = contentColor(enabled = enabled)
    val textStyle = MainTheme.typography.paragraphMedium.copy(color = textColor)
    // The label uses the placeholder branch of contentColor: secondary when enabled, disabled
    // otherwise.
    val labelColor = contentColor(true, enabled)

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = options,
        keyboardActions = actions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = MainTheme.dimens.spacing16),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (leadingIcon != null) {
                    InputIcon(
                        icon = leadingIcon,
                        enabled = enabled,
                        onClick = onLeadingClick,
                    )
                    // The gap goes after the leading icon and before the trailing icon, so there
                    // is never a spacer at the outer edges.
                    Spacer(modifier = Modifier.width(spacing))
                }

                // Weight 1f gives the text and label all width not used by the icons. The label is
                // drawn in the same Box, stacked over the empty text.
                Box(modifier = Modifier.weight(1f)) {
                    innerTextField()
                    // The label acts as a placeholder while the field is empty.
                    if (isEmpty(isEmpty) && !label.isNullOrEmpty()) {
                        PelneTroParagraphMediumText(
                            text = label,
                            color = labelColor,
                        )
                    }
                }

                if (trailingIcon != null) {
                    Spacer(modifier = Modifier.width(spacing))
                    InputIcon(
                        icon = trailingIcon,
                        enabled = enabled,
                        onClick = onTrailingClick,
                    )
                }
            }
        },
    )

    // Keyed on value, so the effect restarts on each new value and runs after composition. An
    // empty string sets the flag true and shows the label again if one is set.
    LaunchedEffect(value) {
        setEmpty(isEmpty, value.isEmpty())
    }
}

// The error state is only passed on while the field is not focused.
@Composable
private fun HintedInput(
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    hint: String,
    maxLines: Int = 1,
    content: @Composable (Boolean) -> Unit,
) {
    // Focus comes from the interaction source rather than a focus modifier, so it reflects the
    // field that emits into this source. For example, isError true while focused gives showError
    // false: the border is not red and the hint uses the primary color. Once focus leaves, both
    // turn to the error style.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val showError = !isFocused && isError
    PelneTroInputHint(
        modifier = modifier,
        isError = showError,
        hint = hint,
        maxLines = maxLines,
    ) {
        content(showError)
    }
}

/**
 * Fixed-size box showing the current selector text with a chevron. It is tappable when enabled and
 * has no ripple, since indication is null.
 */
@Composable
private fun SelectorDisplay(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean,
    isError: Boolean,
    onClick: () -> Unit,
) {
    val resolvedBackground = backgroundColor(enabled)
    val borderStroke = borderColor(isError, false)
    val textColor = contentColor(enabled = enabled)
    val interactionSource = remember { MutableInteractionSource() }
    // The outer end padding leaves the gap to the field outside the drawn background. The inner
    // horizontal padding insets the content within it.
    val resolvedModifier = modifier
        .padding(end = spacing)
        .width(selectorWidth)
        .height(fieldHeight)
        .background(resolvedBackground, cornerShape)
        .border(borderWidth, borderStroke, cornerShape)
        .padding(horizontal = MainTheme.dimens.spacing16)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick,
        )
    Column(modifier = resolvedModifier) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            // The text runs from the parent's start to the chevron's start with fillToConstraints,
            // so long text ends in an ellipsis before the icon instead of overlapping it.
            val (textRef, iconRef) = createRefs()
            PelneTroParagraphMediumText(
                modifier = Modifier.constrainAs(textRef) {
                    start.linkTo(parent.start)
                    end.linkTo(iconRef.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
                text = text,
                color = textColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            PelneTroIcon(
                modifier = Modifier.constrainAs(iconRef) {
                    end.linkTo(parent.end)
                    // The chevron is pinned to the end and centered vertically on the text's top
                    // and bottom.
                    top.linkTo(textRef.top)
                    bottom.linkTo(textRef.bottom)
                },
                icon = Icons.CHEVRON_DOWN,
                tint = textColor,
            )
        }
    }
}

/**
 * With a click handler the icon sits in an IconButton 24dp wide, disabled along with the field.
 * Without one it is drawn as a plain, non-interactive icon.
 */
@Composable
private fun InputIcon(
    icon: Icons,
    enabled: Boolean,
    onClick: (() -> Unit)?,
) {
    val iconColor = contentColor(enabled = enabled)
    if (onClick != null) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.width(MainTheme.dimens.spacing24),
            enabled = enabled,
        ) {
            PelneTroIcon(icon = icon, tint = iconColor)
        }
    } else {
        PelneTroIcon(icon = icon, tint = iconColor)
    }
}

/**
 * Background for both the field and the selector: the secondary background when enabled, the
 * disabled background otherwise.
 */
@Composable
private fun backgroundColor(enabled: Boolean): Color {
    return if (enabled) {
        MainTheme.colors.backgroundSecondary
    } else {
        MainTheme.colors.backgroundDisabled
    }
}

/**
 * Unlike the other color helpers this is not composable; it returns the fixed palette colors
 * red400 and gray500 instead of theme colors.
 */
private fun borderColor(isError: Boolean, isFocused: Boolean): Color {
    return when {
        isError -> red400
        isFocused -> gray500
        else -> Color.Transparent
    }
}

/**
 * Hint text color: the negative content color for errors, the primary content color otherwise.
 */
@Composable
private fun errorTextColor(isError: Boolean): Color {
    return if (isError) {
        MainTheme.colors.contentNegative
    } else {
        MainTheme.colors.contentPrimary
    }
}

@Composable
private fun contentColor(isPlaceholder: Boolean = false, enabled: Boolean): Color {
    return if (!enabled) {
        MainTheme.colors.contentDisabled
    } else if (isPlaceholder) {
        MainTheme.colors.contentSecondary
    } else {
        MainTheme.colors.contentPrimary
    }
}

/**
 * Reads the emptiness flag that BaseInputField uses to decide whether the label is shown.
 */
private fun isEmpty(state: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return state.value
}

private fun setEmpty(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Writes the focus flag that PelneTroInputField's border color reads.
 */
private fun setFocused(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isPasswordVisible(state: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writes the flag that selects the password transformation and icon. Changing it recomposes the
 * password field.
 */
private fun setPasswordVisible(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSearchFocused(state: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writes the search field's focus flag, which decides whether the clear icon appears.
 */
private fun setSearchFocused(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSelectorFocused(state: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writes the selector input's focus flag. It tracks the text field only, never the selector box.
 */
private fun setSelectorFocused(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}
