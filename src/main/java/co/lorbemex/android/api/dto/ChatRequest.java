/*
 * Builds the JSON body that starts a chat: a verifiable flag plus a chat section with menu id and
 * language. The argument constructor fills both levels at once, while the no-argument constructors
 * leave chat null and menuId at 0.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

public final class ChatRequest {
    @SerializedName2("verifiable")
    public boolean verifiable;
    @SerializedName2("chat")
    public ChatOptions chat;

    public ChatRequest() {
    }

    public ChatRequest(int menuId, boolean verifiable, String language) {
        chat = new ChatOptions(menuId, language);
        this.verifiable = verifiable;
    }

    public static final class ChatOptions {
        @SerializedName2("menu_id")
        public int menuId;
        @SerializedName2("lang")
        public String language;

        public ChatOptions() {
        }

        public ChatOptions(int menuId, String language) {
            this.menuId = menuId;
            this.language = language;
        }
    }
}
