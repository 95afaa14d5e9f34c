package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.libs.json.SerializedName;

/**
 * Message is nullable, so callers must null-check it before reading text or header.
 */
public class AfterHoursMenuSetting {
    @Nullable
    @SerializedName("message")
    public Message message;

    @Keep
    public AfterHoursMenuSetting() {
    }

    public static class Message {
        @Nullable
        @SerializedName("text")
        public String text;

        @Nullable
        @SerializedName("header")
        public String header;

        /**
         * Primitive flags stay false unless assigned.
         */
        @SerializedName("enabled")
        public boolean isEnabled;
        @SerializedName("customized")
        public boolean isCustomized;

        @Keep
        public Message() {
        }
    }
}
