package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.c_2;

public final class VerifiedResponse {
    @c_2(a = "verified")
    public boolean verified;

    public VerifiedResponse() {
    }

    /**
     * The byte argument is ignored; this constructor always sets verified to true.
     */
    public VerifiedResponse(byte v) {
        verified = true;
    }
}
