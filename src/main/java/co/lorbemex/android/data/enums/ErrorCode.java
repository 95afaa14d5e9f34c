/*
 * Error reasons, each with a string code and a numeric code, grouped in ranges: Nothing at 0, then
 * 10001 and 11001, 20001 to 22001, and 41001 to 44003.
 */
package co.lorbemex.android.data.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum ErrorCode {
    Nothing("nothing", 0),
    Unknown("unknown", 10001),
    Expired("expired", 11001),

    EndUserCanceled("eu_canceled", 20001),
    EndUserRejected("eu_rejected", 20002),
    EndUserAbandoned("eu_abandoned", 20003),
    EndUserInMenuAbandoned("eu_in_menu_abandoned", 20004),
    EndUserBusy("eu_busy", 21001),
    EndUserWrongNumber("eu_wrong_number", 21002),
    EndUserNoAnswer("eu_no_answer", 21003),
    EndUserNotificationFailed("eu_noti_failed", 22001),

    VoipTwilioError("voip_twilio_error", 41001),
    VoipTokboxError("voip_tokbox_error", 42001),
    VoipInvalidToken("voip_invalid_token", 43001),
    VoipConnectionGeneral("voip_conn_general", 44001),
    VoipConnectionTimeout("voip_conn_timeout", 44002),
    VoipConnectionSignal("voip_conn_signal", 44003);

    @NonNull
    public final String code;
    /**
     * Public and final, so callers read the number directly; there is no lookup from number to
     * constant.
     */
    public final int numericCode;

    ErrorCode(@NonNull String code, int numericCode) {
        this.code = code;
        this.numericCode = numericCode;
    }

    /**
     * Matches on the string code only. A null argument is unequal to every code and returns null,
     * as does any string not listed, such as "eu_timeout".
     */
    @Nullable
    public static ErrorCode fromCode(String code) {
        for (ErrorCode status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return null;
    }
}
