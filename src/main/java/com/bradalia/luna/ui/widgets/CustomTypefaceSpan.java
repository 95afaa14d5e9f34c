/*
 * Draws text with a given Typeface object rather than a family name. Measuring and drawing both go
 * through applyTypeface, which sets the typeface on the paint. When the previous typeface had bold
 * or italic that the new one lacks, it imitates that style with fake bold or a skew.
 */
package com.bradalia.luna.ui.widgets;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * A style span that allows specifying a custom typeface
 * without being restricted to the system fonts.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface newType;

    public CustomTypefaceSpan(@NonNull Typeface typeface) {
        // The family name passed up is not used for drawing, because both update methods below
        // apply newType directly.
        super("proxima_nova");
        newType = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, newType);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, newType);
    }

    public static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps the styles the old typeface had and the new one lacks. With an old BOLD_ITALIC (3)
        // and a NORMAL (0) new typeface, fake is 3, so fake bold and a -0.25 skew are both
        // applied. A null old typeface counts as style 0, so nothing is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
