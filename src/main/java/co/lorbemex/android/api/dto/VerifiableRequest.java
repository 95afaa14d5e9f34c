package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.c_2;

/**
 * Single flag; the no-argument constructor leaves it false.
 */
public final class VerifiableRequest {
    @c_2(a = "verifiable")
    public boolean verifiable;

    public VerifiableRequest() {
    }

    public VerifiableRequest(boolean verifiable) {
        this.verifiable = verifiable;
    }
}
