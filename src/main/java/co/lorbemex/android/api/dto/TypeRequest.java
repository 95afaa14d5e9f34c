/*
 * Sends a social provider under the type key as its enum name(), which is the declared constant
 * text and ignores any toString override.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.data.enums.SocialProvider;
import co.lorbemex.android.libs.json.SerializedName2;

public final class TypeRequest {
    @SerializedName2("type")
    private String type;

    public TypeRequest() {
    }

    public TypeRequest(SocialProvider provider) {
        this.type = provider.name();
    }
}
