/*
 * JSON body carrying a single string under the message key.
 */
package co.lorbemex.android.network.response;

import co.lorbemex.android.libs.json.SerializedName2;

public class MessagePayload {
    @SerializedName2(value = "message")
    public String message;
}
