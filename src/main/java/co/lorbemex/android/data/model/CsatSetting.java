package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName;

public final class CsatSetting {
    @SerializedName("enabled") public boolean enabled;
    @SerializedName("feedback_enabled") public boolean feedbackEnabled;
    @SerializedName("sharing") private SharingSetting sharingSetting;

    public CsatSetting() {
    }

    public CsatSetting(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Never returns null. A missing sharing block is replaced by a cached default with every flag
     * false.
     */
    public SharingSetting getSharingSetting() {
        if (sharingSetting == null) {
            sharingSetting = new SharingSetting();
        }
        return sharingSetting;
    }
}
