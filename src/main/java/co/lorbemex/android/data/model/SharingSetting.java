/*
 * Social-sharing flags decoded from JSON.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName2;

public final class SharingSetting {
    @SerializedName2("enabled") public boolean enabled;
    @SerializedName2("facebook") public boolean facebook;
    @SerializedName2("twitter") public boolean twitter;

    public boolean isSharingAvailable() {
        // Needs the master flag plus at least one network; enabled with both networks false gives
        // false.
        return enabled && (facebook || twitter);
    }
}
