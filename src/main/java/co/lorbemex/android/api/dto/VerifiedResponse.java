/*
 * Holds the verified flag of a response; the no-argument constructor leaves it false, while the
 * byte overload sets it true.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

public final class VerifiedResponse {
    @SerializedName2("verified")
    public boolean verified;

    public VerifiedResponse() {
    }

    public VerifiedResponse(byte v) {
        verified = true;
    }
}
