/*
 * Maps the JSON success key onto a private boolean field.
 */
package co.lorbemex.android.network.response;

import co.lorbemex.android.libs.json.SerializedName2;

public class SuccessResponse {

    @SerializedName2(value = "success")
    private boolean success;
}
