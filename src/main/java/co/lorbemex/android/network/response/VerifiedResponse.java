/*
 * Maps the JSON verified key onto a public boolean flag.
 */
package co.lorbemex.android.network.response;

import co.lorbemex.android.libs.json.SerializedName2;

public class VerifiedResponse {
    @SerializedName2(value = "verified")
    public boolean verified;
}
