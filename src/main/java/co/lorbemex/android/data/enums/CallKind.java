/*
 * Kinds of call, each mapped to the string that toString returns and fromValue parses back, with
 * null or unmatched input giving null.
 */
package co.lorbemex.android.data.enums;

public enum CallKind {
    Incoming("IncomingCall"),  // incoming call
    Scheduled("ScheduledCall"),  // scheduled call
    DirectCall("DirectCall"),
    ActionOnlyCall("ActionOnlyCall"),  // action-only call
    IvrCall("IvrCall"),
    InAppIvrCall("InAppIvrCall"),
    NumberedIncomingCall("NumberedIncomingCall"),  // incoming number call
    NumberedScheduledCall("NumberedScheduledCall");  // scheduled number call

    private final String value;

    CallKind(String value) {
        this.value = value;
    }

    public static CallKind fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (CallKind kind : values()) {
            if (value.equals(kind.value)) {
                return kind;
            }
        }
        return null;
    }

    /**
     * True for five of the eight kinds: IvrCall, InAppIvrCall, DirectCall and both numbered kinds;
     * Incoming, Scheduled and ActionOnlyCall give false.
     */
    public final boolean isDirectOrIvr() {
        return this == IvrCall || this == InAppIvrCall || this == DirectCall
                || this == NumberedIncomingCall || this == NumberedScheduledCall;
    }

    @Override
    public final String toString() {
        return value;
    }
}
