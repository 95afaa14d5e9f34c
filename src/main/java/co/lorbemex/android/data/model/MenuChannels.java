/*
 * Holds the chat and voice call values for one menu, read from JSON keys.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName2;

public class MenuChannels {
    @SerializedName2("menu_id") private int menuId;
    @SerializedName2("chat") public int chat;
    @SerializedName2("voice_call") public int voiceCall;
}
