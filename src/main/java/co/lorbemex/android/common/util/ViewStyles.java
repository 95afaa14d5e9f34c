/*
 * Applies a ThemeStyle's colors, typeface and corner radius to plain views, text fields, pickers
 * and FancyButton instances. Button styles set normal and focused colors, and disabled colors
 * where given. The focused shade comes from darkenColor and the disabled shade from withHalfAlpha,
 * both using the same base color, so changing a theme color changes all of these states together.
 */
package co.lorbemex.android.common.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.ThemeStyle;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;

public final class ViewStyles {
    /**
     * Makes a focus shade. Pure black cannot get darker, so its alpha is raised by half instead,
     * capped at 255: alpha 100 becomes 150, and 200 becomes 255. Other colors lose 25 from each
     * channel, floored at 0, with alpha kept, so (40, 200, 10) becomes (15, 175, 0).
     */
    public static int darkenColor(int color){
        // Compares RGB only by forcing the alpha to opaque, so a translucent black also takes this
        // branch.
        if (ColorUtils.setAlphaComponent(color, 255) == Color.BLACK) {
            return ColorUtils.setAlphaComponent(color, Math.min(255, (int) (1.5f * Color.alpha(color))));
        }

        return Color.argb(Color.alpha(color),
                Math.max(0, Color.red(color) - 25),
                Math.max(0, Color.green(color) - 25),
                Math.max(0, Color.blue(color) - 25));
    }

    public static void applyBackground(ThemeStyle style, View view) {
        view.setBackground(new ColorDrawable(style.overlayColor));
    }

    /**
     * The current typeface's style, such as bold, is carried over to the theme typeface. Without
     * an existing typeface, the theme typeface is set as it is.
     */
    public static void applyEditTextTypeface(ThemeStyle style, EditText editText) {
        Typeface oldTypeFace = editText.getTypeface();
        Typeface newTypeFace = style.getTypeface();
        if (oldTypeFace != null) {
            editText.setTypeface(newTypeFace, editText.getTypeface().getStyle());
        } else {
            editText.setTypeface(newTypeFace);
        }
    }

    /**
     * Same rule as applyEditTextTypeface, for any TextView.
     */
    public static void applyTextViewTypeface(ThemeStyle style, TextView textView) {
        Typeface oldTypeFace = textView.getTypeface();
        Typeface newTypeFace = style.getTypeface();
        if (oldTypeFace != null) {
            textView.setTypeface(newTypeFace, textView.getTypeface().getStyle());
        } else {
            textView.setTypeface(newTypeFace);
        }
    }

    /**
     * The primary and secondary styles differ only in base color, primaryColor against lightColor.
     * Text is white in every state, and focused text is white darkened to (230, 230, 230).
     */
    public static void applyPrimaryButtonStyle(ThemeStyle style, FancyButton button) {
        button.setBackgroundColor(style.primaryColor);
        button.setFocusBackgroundColor(darkenColor(style.primaryColor));
        button.setDisabledBackgroundColor(withHalfAlpha(style.primaryColor));
        button.setTextColor(style.resolveColor(R.color.ujet_white));
        button.setFocusTextColor(darkenColor(style.resolveColor(R.color.ujet_white)));
        button.setDisabledTextColor(style.resolveColor(R.color.ujet_white));
        button.setBorderWidth(0);
        // The float radius is truncated to an int.
        button.setRadius((int) style.buttonRadius);
    }

    /**
     * Center text and separators take the primary color, and the other rows are light gray on
     * white.
     */
    public static void applyPickerStyle(ThemeStyle style, Picker picker) {
        picker.setBackgroundColor(style.resolveColor(R.color.ujet_white));
        picker.setSeparatorColor(style.primaryColor);
        picker.setColorTextCenter(style.primaryColor);
        picker.setColorTextNoCenter(style.resolveColor(R.color.ujet_gray_light));
    }

    /**
     * Integer division halves the alpha: 255 gives 127, and 1 gives 0.
     */
    private static int withHalfAlpha(int color) {
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) / 2);
    }

    public static void applySecondaryButtonStyle(ThemeStyle style, FancyButton button) {
        button.setBackgroundColor(style.lightColor);
        button.setFocusBackgroundColor(darkenColor(style.lightColor));
        button.setDisabledBackgroundColor(withHalfAlpha(style.lightColor));
        button.setTextColor(style.resolveColor(R.color.ujet_white));
        button.setFocusTextColor(darkenColor(style.resolveColor(R.color.ujet_white)));
        button.setDisabledTextColor(style.resolveColor(R.color.ujet_white));
        button.setBorderWidth(0);
        button.setRadius((int) style.buttonRadius);
    }

    /**
     * Gray text on a gray background, with the disabled text also at half alpha. An icon, if the
     * button has one, is tinted the same gray as the text.
     */
    public static void applyPlainButtonStyle(ThemeStyle style, FancyButton button) {
        button.setBackgroundColor(style.resolveColor(R.color.ujet_plain_gray_button));
        button.setFocusBackgroundColor(darkenColor(style.resolveColor(R.color.ujet_plain_gray_button)));
        button.setDisabledBackgroundColor(withHalfAlpha(style.resolveColor(R.color.ujet_plain_gray_button)));
        button.setTextColor(style.resolveColor(R.color.ujet_gray));
        button.setFocusTextColor(darkenColor(style.resolveColor(R.color.ujet_gray)));
        button.setDisabledTextColor(withHalfAlpha(style.resolveColor(R.color.ujet_gray)));
        button.setBorderWidth(0);
        button.setRadius((int) style.buttonRadius);
        if (button.getIconImageObject() != null)
            button.getIconImageObject().setColorFilter(style.resolveColor(R.color.ujet_gray));
    }

    /**
     * White background in normal and focused states, with primary-colored text and border, both
     * darkened on focus.
     */
    public static void applyOutlineButtonStyle(ThemeStyle style, FancyButton button) {
        button.setBackgroundColor(style.resolveColor(R.color.ujet_white));
        button.setFocusBackgroundColor(style.resolveColor(R.color.ujet_white));
        button.setTextColor(style.primaryColor);
        button.setFocusTextColor(darkenColor(style.primaryColor));
        button.setDisabledTextColor(withHalfAlpha(style.primaryColor));
        button.setRadius((int) style.buttonRadius);
        // 2dp is converted to pixels with the display density and truncated, so a density of 2.625
        // gives 5 pixels.
        button.setBorderWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                style.context.getResources().getDisplayMetrics()));
        button.setBorderColor(style.primaryColor);
        button.setFocusBorderColor(darkenColor(style.primaryColor));
    }

    /**
     * Same colors as the outline style, but with no border.
     */
    public static void applyTextButtonStyle(ThemeStyle style, FancyButton button) {
        button.setBackgroundColor(style.resolveColor(R.color.ujet_white));
        button.setFocusBackgroundColor(style.resolveColor(R.color.ujet_white));
        button.setTextColor(style.primaryColor);
        button.setFocusTextColor(darkenColor(style.primaryColor));
        button.setDisabledTextColor(withHalfAlpha(style.primaryColor));
        button.setBorderWidth(0);
        button.setRadius((int) style.buttonRadius);
    }
}
