/*
 * Wraps custom data in one of two forms chosen by factory method: a signed string or a plain
 * nested map. ofSigned sets signed_data and signed true, leaving data null. ofUnsecured sets data
 * and signed false, leaving signed_data null, so the flag tells a reader which field is filled.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

import java.util.Map;

public final class SignedData {
    @SerializedName2("data")
    private Map<String, Map<String, Object>> unsecuredData;
    @SerializedName2("signed_data")
    private String signedData;
    @SerializedName2("signed")
    private boolean signed;

    public static SignedData ofSigned(String signedData) {
        SignedData wrapper = new SignedData();
        wrapper.signedData = signedData;
        wrapper.signed = true;
        return wrapper;
    }

    public static SignedData ofUnsecured(Map<String, Map<String, Object>> unsecuredData) {
        SignedData wrapper = new SignedData();
        wrapper.unsecuredData = unsecuredData;
        wrapper.signed = false;
        return wrapper;
    }
}
