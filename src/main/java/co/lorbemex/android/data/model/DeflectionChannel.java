/*
 * fromString returns the constant with that exact name, or null for unknown or null input instead
 * of throwing.
 */
package co.lorbemex.android.data.model;

public enum DeflectionChannel {
    EMAIL, PHONE, VOICEMAIL, SCHEDULED_CALL;

    public static DeflectionChannel fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }
}
