/*
 * Provides the app's themed text inputs, built on Material TextField and OutlinedTextField.
 * String-based composables keep a remembered TextFieldValue so the cursor and selection persist
 * while the caller holds only the text. They delegate to TextFieldValue-based composables that set
 * colors, typography and shape. The filled wrapper adds an optional title above the field, and
 * both wrappers add optional supporting text below it, colored by getIndicatorColor. The Material
 * fields always get isError = false, so error state shows only through the supporting text's
 * color.
 */
package com.jalvelio.design.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.jalvelio.design.theme.gray200
import com.jalvelio.design.theme.gray50
import com.jalvelio.design.theme.green200
import com.jalvelio.design.theme.red100
import com.pelnetro.design.composables.PelneTroParagraphSmallText
import com.pelnetro.design.composables.PelneTroVerticalSpacer12
import com.pelnetro.design.composables.PelneTroVerticalSpacer4
import com.pelnetro.design.composables.PelneTroVerticalSpacer8
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.gray100

/**
 * Shared by the filled and outlined wrappers for their rounded corners.
 */
val FieldCornerRadius = 6.dp
/**
 * Applies to the filled field only; the outlined wrapper takes its minimum height from the theme's
 * spacing40.
 */
val FieldMinHeight = 48.dp
/**
 * Used only by the filled field; the outlined field has a transparent background.
 */
val FieldBackgroundColor = gray50

/*********EcosystemInputText**********/

@Composable
fun EcosystemInputText(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    supportingText: String? = null,
    enabled: Boolean = true,
    isError: Boolean? = null,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // The caller's modifier goes on the Column, with the theme's spacing32 horizontal padding
    // chained after it, so it wraps the title, field and supporting text.
    Column(
        modifier = modifier.padding(
            horizontal = MainTheme.dimens.spacing32
        )
    ) {
        // Both the title and its 12 spacer are emitted whenever title is non-null, including an
        // empty string.
        title?.let {
            EcosystemHeaderSmallText(text = it)
            PelneTroVerticalSpacer12()
        }
        // The field gets its own fillMaxWidth modifier rather than the caller's, so it stretches
        // to the padded Column width.
        BaseTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = FieldMinHeight),
            singleLine = singleLine,
            enabled = enabled,
            shape = RoundedCornerShape(FieldCornerRadius),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
        )
        // isError only tints this text, so with no supportingText it has no visible effect here.
        supportingText?.let {
            PelneTroVerticalSpacer4()
            PelneTroParagraphSmallText(
                text = it,
                color = getIndicatorColor(isError = isError)
            )
        }
    }
}

/**
 * Adapts a plain String value to BaseTextFieldValue, keeping selection and composition state
 * internally so the caller handles text only.
 */
@Composable
fun BaseTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    enabled: Boolean = true,
    shape: Shape,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // remember has no keys, so the initial value matters only on first composition; afterwards the
    // text is overwritten from the value parameter on every recomposition while the stored
    // selection and composition carry over.
    val mutableInputValue = remember { mutableStateOf(TextFieldValue(value)) }

    // Every change is stored so cursor moves are kept, but the caller is notified only when the
    // text differs from the current value. For example, with value "abc", moving the cursor
    // triggers no callback, while typing "d" calls onValueChange("abcd").
    BaseTextFieldValue(
        value = mutableInputValue.value.copy(text = value),
        onValueChange = {
            mutableInputValue.value = it
            if (value != it.text) onValueChange(it.text)
        },
        modifier = modifier,
        singleLine = singleLine,
        enabled = enabled,
        shape = shape,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/**
 * Applies the filled field's fixed styling; the caller supplies the state, shape and keyboard
 * settings.
 */
@Composable
fun BaseTextFieldValue(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    enabled: Boolean = true,
    shape: Shape,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // All four indicator colors are transparent, so no underline appears in the focused,
    // unfocused, disabled or error state.
    val colors = TextFieldDefaults.textFieldColors(
        textColor = MainTheme.colors.contentPrimary,
        backgroundColor = FieldBackgroundColor,
        cursorColor = MainTheme.colors.contentPrimary,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        errorIndicatorColor = Color.Transparent
    )

    // isError is hard-coded to false, so Material's error colors never apply; callers show errors
    // through supporting text instead.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = singleLine,
        enabled = enabled,
        textStyle = MainTheme.typography.paragraphMedium,
        shape = shape,
        colors = colors,
        isError = false,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/*********EcosystemInputText Outlined**********/

@Composable
fun EcosystemOutlinedInputText(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    enabled: Boolean = true,
    isError: Boolean? = null,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // Same String-to-TextFieldValue adapter pattern as BaseTextField, with the same keyless
    // remember behaviour.
    val mutableInputValue = remember { mutableStateOf(TextFieldValue(value)) }
    // Resolves to the TextFieldValue overload below because the value argument is a
    // TextFieldValue.
    EcosystemOutlinedInputText(
        value = mutableInputValue.value.copy(text = value),
        onValueChange = {
            mutableInputValue.value = it
            if (value != it.text) onValueChange(it.text)
        },
        modifier = modifier,
        supportingText = supportingText,
        enabled = enabled,
        isError = isError,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions
    )
}

/**
 * Overload for callers that manage TextFieldValue themselves, including selection; changes pass
 * straight through without filtering.
 */
@Composable
fun EcosystemOutlinedInputText(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    enabled: Boolean = true,
    isError: Boolean? = null,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // Unlike the filled wrapper, this adds no horizontal padding and has no title.
    Column(
        modifier = modifier,
    ) {
        // Minimum height comes from the theme's spacing40 instead of FieldMinHeight.
        BaseOutlinedTextFieldValue(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = MainTheme.dimens.spacing40),
            singleLine = singleLine,
            enabled = enabled,
            shape = RoundedCornerShape(FieldCornerRadius),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions
        )
        // Uses an 8 spacer here, where the filled wrapper uses 4.
        supportingText?.let {
            PelneTroVerticalSpacer8()
            PelneTroParagraphSmallText(
                text = it,
                color = getIndicatorColor(isError = isError)
            )
        }
    }
}

/**
 * String adapter for BaseOutlinedTextFieldValue; like BaseTextField, it forwards text changes only
 * and keeps the selection internally.
 */
@Composable
fun BaseOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    enabled: Boolean = true,
    shape: Shape,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    val mutableInputValue = remember { mutableStateOf(TextFieldValue(value)) }
    BaseOutlinedTextFieldValue(
        value = mutableInputValue.value.copy(text = value),
        onValueChange = {
            mutableInputValue.value = it
            if (value != it.text) onValueChange(it.text)
        },
        modifier = modifier,
        singleLine = singleLine,
        enabled = enabled,
        shape = shape,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/**
 * Applies the outlined field's fixed styling, with typography and text color matching the filled
 * field.
 */
@Composable
fun BaseOutlinedTextFieldValue(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    enabled: Boolean = true,
    shape: Shape,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // Every border state uses gray100, so focus, disablement or error never change the outline,
    // and the background is transparent.
    val colors = TextFieldDefaults.outlinedTextFieldColors(
        textColor = MainTheme.colors.contentPrimary,
        backgroundColor = Color.Transparent,
        cursorColor = MainTheme.colors.contentPrimary,
        focusedBorderColor = gray100,
        unfocusedBorderColor = gray100,
        disabledBorderColor = gray100,
        errorBorderColor = gray100
    )

    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = singleLine,
        enabled = enabled,
        textStyle = MainTheme.typography.paragraphMedium,
        shape = shape,
        colors = colors,
        isError = false,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/*********EcosystemSupportingText**********/
fun getIndicatorColor(isError: Boolean?): Color {
    // Maps the three-state flag to a color: null gives neutral gray200, true gives red100 and
    // false gives green200; the when is exhaustive over Boolean?, so no else branch is needed.
    return when (isError) {
        null -> gray200
        true -> red100
        false -> green200
    }
}
