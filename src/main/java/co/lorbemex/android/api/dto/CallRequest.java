package co.lorbemex.android.api.dto;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.libs.json.c_2;

import java.util.Locale;

/**
 * call is created in the private constructor, so it starts non-null and the builder setters can
 * write into it directly.
 */
public final class CallRequest {
    @c_2(a = "verifiable")
    public boolean verifiable;
    @c_2(a = "phone_number")
    public String phoneNumber;
    @c_2(a = "call")
    @NonNull
    public CallDetails call;
    @c_2(a = "custom_data")
    public SignedData customData;

    public static final class CallDetails {
        @c_2(a = "menu_id")
        public Integer menuId;
        @c_2(a = "type")
        public String callType;
        @c_2(a = "voicemail_reason")
        public String voicemailReason;
        @c_2(a = "voip_provider")
        public String voipProvider;
        @c_2(a = "lang")
        public String language;
        @c_2(a = "scheduled_at")
        public String scheduledAt;

        /**
         * Locale.ENGLISH fixes digit formatting; a null menuId prints as null.
         */
        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "%s{menuId=%d, type=%s, voicemail=%s, voip=%s, lang=%s, scheduled=%s}",
                    CallDetails.class.getSimpleName(), menuId, callType, voicemailReason, voipProvider, language, scheduledAt);
        }
    }

    private CallRequest() {
        call = new CallDetails();
    }

    /**
     * customData is left out of this text.
     */
    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s{verifiable=%s, phoneNumber=%s, call=%s}",
            CallRequest.class.getSimpleName(), verifiable, phoneNumber, call);
    }

    /**
     * Has no build(); callers read the request field after chaining. customData, voicemailReason,
     * voipProvider and scheduledAt have no setters here.
     */
    public static final class Builder {
        public CallRequest request;

        public Builder() {
            request = new CallRequest();
        }

        public Builder menuId(Integer menuId) {
            request.call.menuId = menuId;
            return this;
        }

        public Builder callType(CallType callType) {
            // callType must be non-null; its toString() is what gets stored.
            request.call.callType = callType.toString();
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            request.phoneNumber = phoneNumber;
            return this;
        }

        public Builder verifiable(boolean verifiable) {
            request.verifiable = verifiable;
            return this;
        }

        public Builder language(String language) {
            request.call.language = language;
            return this;
        }
    }
}
