package co.lorbemex.android.common.util;

import android.content.res.ColorStateList;

/**
 * Colour helpers of the SDK's views.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Text colours of a button: the pressed colour while pressed, the normal colour otherwise.
     */
    public static ColorStateList getTextColor(int normalColor, int pressedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor});
    }
}
