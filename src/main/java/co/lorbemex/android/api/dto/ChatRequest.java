package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.c_2;

/**
 * With the no-argument constructor, chat stays null and verifiable stays false.
 */
public final class ChatRequest {
    @c_2(a = "verifiable")
    public boolean verifiable;
    @c_2(a = "chat")
    public ChatOptions chat;

    public ChatRequest() {
    }

    public ChatRequest(int menuId, boolean verifiable, String language) {
        chat = new ChatOptions(menuId, language);
        this.verifiable = verifiable;
    }

    public static final class ChatOptions {
        /**
         * This is an int, so an unset menu id is 0 rather than absent.
         */
        @c_2(a = "menu_id")
        public int menuId;
        @c_2(a = "lang")
        public String language;

        public ChatOptions() {
        }

        public ChatOptions(int menuId, String language) {
            this.menuId = menuId;
            this.language = language;
        }
    }
}
