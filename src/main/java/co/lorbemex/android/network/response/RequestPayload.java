/*
 * JSON request description: a url plus a string-to-string map under fields.
 */
package co.lorbemex.android.network.response;

import co.lorbemex.android.libs.json.SerializedName2;

import java.util.HashMap;

public class RequestPayload {

    @SerializedName2(value = "fields")
    public HashMap<String, String> fields;

    @SerializedName2(value = "url")
    public String url;
}
