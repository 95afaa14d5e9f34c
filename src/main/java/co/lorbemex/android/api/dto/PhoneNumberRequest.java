/*
 * Carries a single phone number under the phone_number key of a JSON request body; the no-argument
 * constructor leaves it null.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

public final class PhoneNumberRequest {
    @SerializedName2("phone_number")
    private String phoneNumber;

    public PhoneNumberRequest() {
    }

    public PhoneNumberRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
