/*
 * Transfer kinds whose toString returns the wire string, e.g. AgentRequest gives "agentRequest".
 */
package co.lorbemex.android.data.enums;

public enum TransferType {
    AgentRequest("agentRequest"),
    Transferred("transferred");

    private final String value;

    TransferType(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
