package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.c_2;

/**
 * Single-field body; the no-argument constructor leaves phoneNumber null.
 */
public final class PhoneNumberRequest {
    @c_2(a = "phone_number")
    private String phoneNumber;

    public PhoneNumberRequest() {
    }

    public PhoneNumberRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
