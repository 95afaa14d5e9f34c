/*
 * Satisfaction-survey settings read from JSON, with the sharing options created lazily.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName2;

public final class CsatSetting {
    @SerializedName2("enabled") public boolean enabled;
    @SerializedName2("feedback_enabled") public boolean feedbackEnabled;
    @SerializedName2("sharing") private SharingSetting sharingSetting;

    public CsatSetting() {
    }

    public CsatSetting(boolean enabled) {
        this.enabled = enabled;
    }

    public SharingSetting getSharingSetting() {
        // When the JSON had no sharing block, a default SharingSetting is created once and cached,
        // so callers never get null.
        if (sharingSetting == null) {
            sharingSetting = new SharingSetting();
        }
        return sharingSetting;
    }
}
