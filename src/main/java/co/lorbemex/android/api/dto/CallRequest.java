/*
 * Models the JSON body of a call request: a top-level verifiable flag and phone number, a nested
 * call section with menu, type, language and scheduling fields, and optional custom data. The
 * constructor is private, so instances come only from the nested Builder. Each Builder setter
 * writes into the single request the builder holds and returns the builder for chaining, and
 * callers read the finished object from its public request field. Fields the Builder has no setter
 * for keep their defaults unless assigned directly.
 */
package co.lorbemex.android.api.dto;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.libs.json.SerializedName2;

import java.util.Locale;

public final class CallRequest {
    @SerializedName2("verifiable")
    public boolean verifiable;
    @SerializedName2("phone_number")
    public String phoneNumber;
    @SerializedName2("call")
    @NonNull
    public CallDetails call;
    @SerializedName2("custom_data")
    public SignedData customData;

    public static final class CallDetails {
        @SerializedName2("menu_id")
        public Integer menuId;
        @SerializedName2("type")
        public String callType;
        @SerializedName2("voicemail_reason")
        public String voicemailReason;
        @SerializedName2("voip_provider")
        public String voipProvider;
        @SerializedName2("lang")
        public String language;
        @SerializedName2("scheduled_at")
        public String scheduledAt;

        @Override
        public String toString() {
            // A null menuId prints as "null" even under %d, so details with no menu set yield
            // "menuId=null" instead of throwing.
            return String.format(Locale.ENGLISH, "%s{menuId=%d, type=%s, voicemail=%s, voip=%s, lang=%s, scheduled=%s}",
                    CallDetails.class.getSimpleName(), menuId, callType, voicemailReason, voipProvider, language, scheduledAt);
        }
    }

    private CallRequest() {
        call = new CallDetails();
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s{verifiable=%s, phoneNumber=%s, call=%s}",
            CallRequest.class.getSimpleName(), verifiable, phoneNumber, call);
    }

    public static final class Builder {
        /**
         * Holds the request under construction; there is no separate build step, so callers take
         * the result from here.
         */
        public CallRequest request;

        public Builder() {
            request = new CallRequest();
        }

        /**
         * Writes the value into call.menuId.
         */
        public Builder setCount(Integer menuId) {
            request.call.menuId = menuId;
            return this;
        }

        public Builder setCallType(CallType callType) {
            // Stores the enum's toString() text; a null callType throws NullPointerException here.
            request.call.callType = callType.toString();
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            request.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setDeviceAuthenticated(boolean verifiable) {
            request.verifiable = verifiable;
            return this;
        }

        public Builder setLanguage(String language) {
            request.call.language = language;
            return this;
        }
    }
}
