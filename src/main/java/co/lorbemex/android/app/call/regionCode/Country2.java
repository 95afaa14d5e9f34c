/*
 * Holds one selectable country: its dialling code, two-letter region code and localized name. Its
 * label puts the region's regional-indicator pair in front of the name, and fonts with emoji
 * support draw that pair as a flag.
 */
package co.lorbemex.android.app.call.regionCode;

import android.os.Build;

public final class Country2 {

    public String name;
    public String callingCode;
    public String regionCode;
    /**
     * Lowercased name with whitespace removed, filled lazily by the presenter's search.
     */
    public String normalizedName;
    private String cachedDisplayName;

    public Country2(final String callingCode, final String regionCode, final String name) {
        // Stores the code with a leading plus, so "44" becomes "+44".
        this.callingCode = "+" + callingCode;
        this.name = name;
        this.regionCode = regionCode;
    }

    /**
     * Built once and cached, and regionCode needs at least two characters. Each letter maps to
     * U+1F1E6 plus its offset from 'A', so "US" gives U+1F1FA U+1F1F8. Below API 21 the label is
     * the name alone.
     */
    public final String getDisplayName() {
        if (cachedDisplayName == null) {
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                final int firstLetter = Character.codePointAt(regionCode, 0);
                final int secondLetter = Character.codePointAt(regionCode, 1);
                final int a_regional_Indicator_Symbol = 0x1F1E6;
                final String firstIndicator = new String(Character.toChars(a_regional_Indicator_Symbol - 'A' + firstLetter));
                final String secondIndicator = new String(Character.toChars(a_regional_Indicator_Symbol - 'A' + secondLetter));
                cachedDisplayName = firstIndicator + secondIndicator + " " + name;
            } else {
                cachedDisplayName = name;
            }
        }
        return cachedDisplayName;
    }
}
