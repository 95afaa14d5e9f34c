/*
 * Wraps a chat status string under a chat key for a status update body. The one-argument
 * constructor builds the nested object, while the no-argument one leaves chat null.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

public final class ChatStatusRequest {
    @SerializedName2("chat")
    public ChatStatus chat;

    public static final class ChatStatus {
        @SerializedName2("status")
        public String status;

        public ChatStatus() {
        }

        public ChatStatus(String status) {
            this.status = status;
        }
    }

    public ChatStatusRequest() {
    }

    public ChatStatusRequest(String status) {
        chat = new ChatStatus(status);
    }
}
