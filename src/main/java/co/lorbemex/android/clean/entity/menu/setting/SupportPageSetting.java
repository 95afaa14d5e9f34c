package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.libs.json.SerializedName;

/**
 * url may be null. Callers go through LiteSdkMenuSetting.isSupportPageEnabled, which rejects null
 * or empty urls.
 */
public class SupportPageSetting {
    @SerializedName("url")
    public String url;

    @SerializedName("enabled")
    public boolean isEnabled;

    @SerializedName("contact")
    public MenuContactOption contact;


    @Keep
    public SupportPageSetting() {

    }
}
