/*
 * Turns a styled TypedArray of theme attributes into ready-to-use colors, a logo, a typeface name
 * and a button radius, and falls back to bundled resources for any attribute left unset. The
 * derived values lightColor, overlayColor and lightPrimary are computed from the primary color
 * once in the constructor and are not updated if primaryColor is changed later.
 */
package co.lorbemex.android.app.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import co.lorbemex.android.R;
import co.lorbemex.android.common.util.UiUtils;

import java.lang.ref.WeakReference;

final public class ThemeStyle {

    public static WeakReference<ThemeStyle> instance;
    public Context context;

    private String typeFaceName;
    public int primaryColor;
    public int primaryDarkColor;
    public int lightColor;
    public int textColor;
    public int overlayColor;
    public boolean lightPrimary;
    public Drawable companyLogo;
    public float buttonRadius;

    public ThemeStyle(Context ctx, @NonNull TypedArray ta) {
        this.context = ctx.getApplicationContext();
        this.typeFaceName = ta.getString(R.styleable.UjetAttrs_ujet_typeFace);
        this.primaryColor = ta.getColor(R.styleable.UjetAttrs_ujet_colorPrimary, resolveColor(R.color.ujet_primary));
        this.primaryDarkColor = ta.getColor(R.styleable.UjetAttrs_ujet_colorPrimaryDark, resolveColor(R.color.ujet_primary_dark));
        // Blends 20% of the way toward opaque white; for example, pure red 0xFFFF0000 gets green
        // and blue of 0 * 0.8 + 255 * 0.2 = 51 and becomes 0xFFFF3333.
        this.lightColor = ColorUtils.blendARGB(this.primaryColor, 0xFFFFFFFF, 0.2f);
        // Keeps the primary RGB and forces the alpha to 0x88 (136 of 255, about 53% opaque); for
        // example, 0xFF2196F3 becomes 0x882196F3.
        this.overlayColor = (primaryColor & 0x00FFFFFF) | 0x88000000;
        this.textColor = ta.getColor(R.styleable.UjetAttrs_ujet_colorText, resolveColor(R.color.ujet_text));
        this.companyLogo = loadDrawable(ta, R.styleable.UjetAttrs_ujet_companyLogo);
        this.buttonRadius = ta.getDimension(R.styleable.UjetAttrs_ujet_buttonRadius, this.context.getResources().getDimension(R.dimen.ujet_button_radius));

        float brightness = 0.299F * Color.red(this.primaryColor)
                + 0.587F * Color.green(this.primaryColor)
                + 0.114F * Color.blue(this.primaryColor);
        // Brightness uses the 0.299/0.587/0.114 luma weights, and the test is true when brightness
        // exceeds 255 - 104.805 = 150.195. White gives 255 and counts as light, while pure red
        // gives 76.245 and does not.
        lightPrimary = (255.0F - brightness) < 104.805F;

    }

    private static Drawable loadDrawable(TypedArray ta, int resId) {
        try {
            // A Resources.NotFoundException yields null, so companyLogo may be null.
            return ta.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public final int resolveColor(int id) {
        return UiUtils.getColor2(this.context, id);
    }

    public final Typeface getTypeface() {
        // Loads the typeface on each call from the stored name, which is null when the attribute
        // is unset.
        return UiUtils.loadTypeface(this.context, this.typeFaceName, null);
    }
}
