/*
 * Call types sent as labels; each constant's toString returns its label, e.g. Instant gives
 * "app_instant_call".
 */
package co.lorbemex.android.data.enums;

public enum CallType {
    Instant("app_instant_call"),
    Scheduled("app_scheduled_call"),
    ActionOnlyCall("action_only_call"),
    InAppIvrCall("in_app_ivr_call");

    private final String label;

    CallType(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
};
