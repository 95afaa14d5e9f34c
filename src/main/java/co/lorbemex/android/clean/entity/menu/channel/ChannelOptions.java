/*
 * Holds one JSON payload with settings for several channels. InstantChannel, PhoneChannel,
 * ScheduleChannel and VoicemailChannel are each built from it: each copies the shared fields and
 * takes its enabled value from one of its flags or strings.
 */
package co.lorbemex.android.clean.entity.menu.channel;

import android.text.TextUtils;

import co.lorbemex.android.libs.json.SerializedName2;

public final class ChannelOptions extends Channel {

    @SerializedName2("phone_number")
    public String phoneNumber;

    @SerializedName2("voicemail_reason")
    public String voicemailReason;

    @SerializedName2("instant_enabled")
    private Boolean instantEnabled;

    @SerializedName2("voicemail_enabled")
    private Boolean voicemailEnabled;

    @SerializedName2("schedule_enabled")
    private Boolean scheduleEnabled;

    /**
     * A missing flag counts as false.
     */
    public boolean isScheduleEnabled() {
        return scheduleEnabled != null && scheduleEnabled;
    }

    public boolean isInstantEnabled() {
        return instantEnabled != null && instantEnabled;
    }

    /**
     * TextUtils treats null and "" alike, so both give false.
     */
    public boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(phoneNumber);
    }

    public boolean hasVoicemailReason() {
        return !TextUtils.isEmpty(voicemailReason);
    }
}
