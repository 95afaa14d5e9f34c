/*
 * Keys for call flags, each constant holding the string that toString returns; there is no lookup
 * from string back to constant.
 */
package co.lorbemex.android.data.enums;

public enum CallFlag {
    CallStartTimestamp("call_start_timestamp"),
    CustomDataSent("custom_data_sent"),
    IncomingCallCanceled("incoming_call_canceled"),
    TemporaryDisableOutgoingCallReceiver("temp_disable_outgoing_call_receiver");

    private final String value;

    CallFlag(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
