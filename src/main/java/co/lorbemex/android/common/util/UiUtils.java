/*
 * Stateless UI helpers for theme colors, conversion between dp, sp and pixels, color and drawable
 * state lists, a small overlay bitmap, rounded shapes and display metrics. Typeface loading from
 * assets is also here, and it is the only code with shared state: a static cache keyed by font
 * file name that lasts for the process.
 */
package co.lorbemex.android.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class UiUtils {

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attrId) {
        return obtainThemeColor(context, attrId);
    }

    @ColorInt
    private static int obtainThemeColor(Context context, @AttrRes int attrId) {
        // The attribute is resolved against the context's theme, and 0 is returned when it has no
        // color. recycle runs in finally so the TypedArray is released even if getColor throws.
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(new int[]{attrId});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by display density: at density 2.0, 16 dp gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
    }

    public static int pxToSp(Context context, float px) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity, which includes the user's font scale, and rounds: 40 px at 3.0
        // gives 13.33, so 13 sp.
        return Math.round(px / scaledDensity);
    }

    public static int getColor2(Context context, int colorResId) {
        // From API 23 Context.getColor resolves the color with the context's theme; older releases
        // use the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorResId);
        } else {
            return context.getResources().getColor(colorResId);
        }
    }

    public static int spToPx(Context context, float scaledPixels) {
        // Inverse of pxToSp: 14 sp at scaledDensity 2.0 gives 28 px.
        return Math.round(scaledPixels * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // State specs are tried in order and the first match wins. Pressed or focused shows the
        // pressed color, and a plain enabled state shows the normal one.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_enabled}
        };

        int[] colors = new int[]{
                pressed, pressed, normal
        };

        return new ColorStateList(states, colors);
    }

    public static Bitmap createOverlayBitmap() {
        final int color = 0x66000000;
        final Paint paint = new Paint();
        paint.setColor(color);
        // A fixed 32 by 32 ARGB_8888 bitmap filled entirely with one color.
        final Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(new Rect(0, 0, 32, 32), paint);
        return bitmap;
    }

    /**
     * Keyed by bare file name, so "x.ttf" and "fonts/x.ttf" share an entry; entries are never
     * removed.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(Context context, String fontName,
                                        String defaultFontName) {
        // An empty or null name returns the default typeface before the cache is consulted.
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }
        String actualFontFileName = new File(fontName).getName();
        String defaultFontFileName = "";
        if (!TextUtils.isEmpty(defaultFontName)) {
            defaultFontFileName = new File(defaultFontName).getName();
        }
        // Found fonts are cached under the requested file name, but a fallback default font is
        // stored under the default's name. A missing font therefore repeats the asset search on
        // every call.
        if (typefaceCache.containsKey(actualFontFileName)) {
            return typefaceCache.get(actualFontFileName);
        }

        try {
            AssetManager assetManager = context.getResources().getAssets();
            String[] assetList = assetManager.list("");
            // Search order is the asset root, then fonts/, then iconfonts/, then defaultFontName
            // at the root. The root is matched on the full fontName. Example: "fonts/Bold.ttf" is
            // not a root entry, so its bare name Bold.ttf is found in fonts/ and loaded from
            // fonts/Bold.ttf.
            if (Arrays.asList(assetList).contains(fontName)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                        actualFontFileName);
                typefaceCache.put(actualFontFileName, typeface);
                return typeface;
            } else {
                String[] fontList = assetManager.list("fonts");
                if (Arrays.asList(fontList).contains(actualFontFileName)) {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                            String.format("fonts/%s", actualFontFileName));
                    typefaceCache.put(actualFontFileName, typeface);
                    return typeface;
                } else {
                    String[] iconFontList = assetManager.list("iconfonts");
                    if (Arrays.asList(iconFontList).contains(actualFontFileName)) {
                        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                                String.format("iconfonts/%s", actualFontFileName));
                        typefaceCache.put(actualFontFileName, typeface);
                        return typeface;
                    } else {
                        if (!TextUtils.isEmpty(defaultFontName)
                                && Arrays.asList(assetList).contains(defaultFontName)) {
                            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                                    defaultFontName);
                            typefaceCache.put(defaultFontFileName, typeface);
                            return typeface;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any asset listing or loading error yields the default typeface.
            return Typeface.DEFAULT;
        }
        return Typeface.DEFAULT;
    }

    public static Drawable createRoundedDrawable(int color, int borderColor,
                                                 int borderWidth, float round) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        // Border width is in pixels, and the corner radius applies to all four corners.
        gradientDrawable.setStroke(borderWidth, borderColor);
        gradientDrawable.setCornerRadius(round);
        return gradientDrawable;
    }

    public static StateListDrawable createStateListDrawable(@NonNull Drawable enabledDrawable,
                                                            @NonNull Drawable pressedDrawable) {
        Preconditions2.requireNonNull(enabledDrawable);
        Preconditions2.requireNonNull(pressedDrawable);
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters because StateListDrawable uses the first matching state: pressed and
        // focused share the pressed drawable, and enabled comes last.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                enabledDrawable);
        return stateListDrawable;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        final android.util.DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Metrics of the default display, read through the application context's WindowManager.
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }
}
