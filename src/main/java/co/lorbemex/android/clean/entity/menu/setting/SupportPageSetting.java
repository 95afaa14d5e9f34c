/*
 * JSON entity for a support page: its URL, an enabled flag and an optional contact option.
 * LiteSdkMenuSetting treats it as enabled only when the URL is non-empty.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.libs.json.SerializedName2;

public class SupportPageSetting {
    @SerializedName2("url")
    public String url;

    @SerializedName2("enabled")
    public boolean isEnabled;

    @SerializedName2("contact")
    public MenuContactOption contact;


    @Keep
    public SupportPageSetting() {

    }
}
