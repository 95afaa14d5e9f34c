/*
 * Holds the fallback contact channels a caller may be offered (email, voicemail, phone and
 * scheduled call), read from JSON keys and passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel share one fixed field order. hasEnabledChannel combines the
 * per-channel checks, and phone counts only when a number is present.
 */
package co.lorbemex.android.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.libs.json.SerializedName2;

public class CallDeflection implements Parcelable {

    @SerializedName2("email") private boolean emailEnabled;
    @SerializedName2("voicemail") private boolean voicemailEnabled;
    @SerializedName2("phone") private boolean phoneEnabled;
    @SerializedName2("phone_number") private String phoneNumber;
    @SerializedName2("scheduled_call") private boolean scheduledCallEnabled;

    @Keep
    public CallDeflection() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: scheduled call, email,
     * voicemail, phone, then the number. Each boolean travels as one byte, and any nonzero byte
     * means true.
     */
    private CallDeflection(Parcel in) {
        scheduledCallEnabled = in.readByte() != 0;
        emailEnabled = in.readByte() != 0;
        voicemailEnabled = in.readByte() != 0;
        phoneEnabled = in.readByte() != 0;
        phoneNumber = in.readString();
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public boolean isScheduledCallEnabled() {
        return scheduledCallEnabled;
    }

    public boolean isVoicemailEnabled() {
        return voicemailEnabled;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The phone flag alone is not enough: with phoneEnabled true but phoneNumber null or empty,
     * this returns false.
     */
    public boolean isPhoneEnabled() {
        return phoneEnabled && !TextUtils.isEmpty(phoneNumber);
    }

    /**
     * True if at least one channel is usable; for example, a session with only the phone flag set
     * and no number gives false.
     */
    public boolean hasEnabledChannel() {
        return isEmailEnabled() ||
                isScheduledCallEnabled() ||
                isVoicemailEnabled() ||
                isPhoneEnabled();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; reordering either side silently swaps
        // flags when the object is read back.
        dest.writeByte((byte) (scheduledCallEnabled ? 1 : 0));
        dest.writeByte((byte) (emailEnabled ? 1 : 0));
        dest.writeByte((byte) (voicemailEnabled ? 1 : 0));
        dest.writeByte((byte) (phoneEnabled ? 1 : 0));
        dest.writeString(phoneNumber);
    }

    public static final Parcelable.Creator<CallDeflection> CREATOR =
            new Parcelable.Creator<CallDeflection>() {
                @Override
                public CallDeflection createFromParcel(Parcel in) {
                    return new CallDeflection(in);
                }

                @Override
                public CallDeflection[] newArray(int size) {
                    return new CallDeflection[size];
                }
            };
}
