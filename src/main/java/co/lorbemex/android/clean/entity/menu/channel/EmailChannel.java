/*
 * Email contact channel whose enabled state also depends on the address it carries.
 */
package co.lorbemex.android.clean.entity.menu.channel;

import android.text.TextUtils;
import android.util.Patterns;

import co.lorbemex.android.libs.json.SerializedName2;

public final class EmailChannel extends Channel {
    @SerializedName2("email")
    public String email;

    @Override
    public final Boolean getEnabled() {
        // The emptiness check short-circuits, so a null or empty email returns false before the
        // pattern matcher sees it.
        return super.getEnabled()
                && !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
