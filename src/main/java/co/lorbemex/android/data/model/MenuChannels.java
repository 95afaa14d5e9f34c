package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName;

/**
 * Per-menu channel values read from the menu_id, chat and voice_call keys.
 */
public class MenuChannels {
    @SerializedName("menu_id") private int menuId;
    @SerializedName("chat") public int chat;
    @SerializedName("voice_call") public int voiceCall;
}
