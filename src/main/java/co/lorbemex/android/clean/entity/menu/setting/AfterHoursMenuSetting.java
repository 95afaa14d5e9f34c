/*
 * JSON entity for the after-hours menu message. The message itself, its text and its header may
 * all be absent.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.libs.json.SerializedName2;

public class AfterHoursMenuSetting {
    @Nullable
    @SerializedName2("message")
    public Message message;

    /**
     * Kept so that code shrinking does not strip the no-argument constructor.
     */
    @Keep
    public AfterHoursMenuSetting() {
    }

    public static class Message {
        @Nullable
        @SerializedName2("text")
        public String text;

        @Nullable
        @SerializedName2("header")
        public String header;

        /**
         * These primitive flags default to false, never null.
         */
        @SerializedName2("enabled")
        public boolean isEnabled;
        @SerializedName2("customized")
        public boolean isCustomized;

        @Keep
        public Message() {
        }
    }
}
