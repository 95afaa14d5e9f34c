/*
 * Call states, each carrying an int code and a wire string; toString returns the string and
 * fromValue maps that string back to its constant.
 */
package co.lorbemex.android.data.enums;

public enum CallStatus {
    Scheduled(0, "scheduled"),
    Queued(1, "queued"),
    Assigned(2, "assigned"),
    Connecting(3, "connecting"),
    Switching(4, "switching"),
    Connected(5, "connected"),
    Finished(8, "finished"),
    Failed(9, "failed"),
    Recovered(10, "recovered"),
    ActionOnly(30, "action_only"),
    ActionOnlyFinished(31, "action_only_finished"),
    Voicemail(80, "voicemail"),
    VoicemailReceived(81, "voicemail_received"),
    VoicemailRead(82, "voicemail_read");

    private final int code;
    private final String value;

    CallStatus(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Calls equals on each constant's own string, so a null argument matches nothing and returns
     * null rather than throwing; an unknown string also gives null.
     */
    public static CallStatus fromValue(String value) {
        for (CallStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }

    /**
     * Exactly four statuses count as terminal: Finished, Failed, VoicemailReceived and
     * VoicemailRead; every other status gives false.
     */
    public final boolean isTerminal() {
        return (this == Finished || this == Failed ||
                this == VoicemailReceived || this == VoicemailRead);
    }

    @Override
    public final String toString() {
        return value;
    }
}
