/*
 * Media request kinds, each tied to a request string that toString returns and fromValue parses.
 */
package co.lorbemex.android.data.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum MediaRequestType {
    PHOTO("request_photos"),
    SCREENSHOT_PREVIEW("request_screenshots_preview"),
    SCREENSHOT("request_screenshots"),
    TEXT("request_text"),
    VIDEO("request_videos"),
    VERIFY("request_verification");

    private final String value;

    MediaRequestType(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant's string equals the argument; e.g. "request_text" gives TEXT
     * and "request_audio" gives null.
     */
    @Nullable
    public static MediaRequestType fromValue(@NonNull String value) {
        for (MediaRequestType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return value;
    }
}
