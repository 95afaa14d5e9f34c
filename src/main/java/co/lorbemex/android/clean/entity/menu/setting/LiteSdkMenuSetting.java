/*
 * JSON entity for a lite SDK menu item: a hidden flag plus an optional redirect and support page,
 * each checked through a guard method before use.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.libs.json.SerializedName2;

public class LiteSdkMenuSetting {

    @SerializedName2("hidden")
    public boolean isHidden;

    @SerializedName2("support_page")
    public SupportPageSetting supportPageSetting;

    @SerializedName2("redirect")
    public MenuContactOption redirect;

    @SerializedName2("key")
    private String key;

    @Keep
    public LiteSdkMenuSetting() {

    }

    /**
     * A null redirect counts as disabled; otherwise the redirect's own hasOption decides.
     */
    public final boolean isRedirectEnabled() {
        return redirect != null
                && redirect.hasOption();
    }

    /**
     * Needs the setting to be present, its enabled flag to be set, and its URL to be non-null and
     * non-empty.
     */
    public final boolean isSupportPageEnabled() {
        return supportPageSetting != null
                && supportPageSetting.isEnabled
                && !TextUtils.isEmpty(supportPageSetting.url);
    }
}
