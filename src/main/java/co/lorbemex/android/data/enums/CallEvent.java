/*
 * Call lifecycle events as wire strings. Each constant holds the string that toString returns and
 * that fromValue looks up, so a constant and its string convert back and forth.
 */
package co.lorbemex.android.data.enums;

public enum CallEvent {
    ConnectCall("connect_call"),
    CallConnected("call_connected"),
    CallAssigned("call_assigned"),
    CallProviderSwitching("call_switching"),
    CallFinished("call_finished"),
    CallFailed("call_failed"),
    ParticipantLeft("participant_left"),
    Transferred("transferred");

    private final String value;

    CallEvent(String value) {
        this.value = value;
    }

    /**
     * Scans values() in order. A null argument, or a string that matches no constant, gives null;
     * "call_failed" gives CallFailed.
     */
    public static CallEvent fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (CallEvent event : values()) {
            if (value.equals(event.value)) {
                return event;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return value;
    }
}
