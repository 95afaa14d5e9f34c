/*
 * Carries a single verifiable flag as a JSON body; the no-argument constructor leaves it false.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

public final class VerifiableRequest {
    @SerializedName2("verifiable")
    public boolean verifiable;

    public VerifiableRequest() {
    }

    public VerifiableRequest(boolean verifiable) {
        this.verifiable = verifiable;
    }
}
