/*
 * Holds the in-call speaker, mute and connected flags, each mapped to a JSON name by
 * SerializedName2; a new instance starts with all three false.
 */
package co.lorbemex.android.data.incall;

import co.lorbemex.android.libs.json.SerializedName2;

public class CallState {

    @SerializedName2(value = "is_speaker")
    public boolean isSpeakerOn;

    @SerializedName2(value = "is_mute")
    public boolean isMute;

    @SerializedName2(value = "is_connected")
    public boolean isConnected;

    public CallState() {
        this.isSpeakerOn = false;
        this.isMute = false;
        this.isConnected = false;
    }
}
