package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName;

public final class SharingSetting {
    @SerializedName("enabled") public boolean enabled;
    @SerializedName("facebook") public boolean facebook;
    @SerializedName("twitter") public boolean twitter;

    /**
     * True only when sharing is enabled and at least one of Facebook or Twitter is on.
     */
    public boolean isSharingAvailable() {
        return enabled && (facebook || twitter);
    }
}
