/*
 * Base class for contact channel entities mapped from JSON keys. Subclasses copy these shared
 * fields through the copy constructor and then set their own enabled value.
 */
package co.lorbemex.android.clean.entity.menu.channel;

import androidx.annotation.Keep;

import co.lorbemex.android.libs.json.SerializedName2;

public abstract class Channel {
    @SerializedName2("menu_id")
    private Integer menuId;
    @SerializedName2("enabled")
    public Boolean enabled;
    @SerializedName2("subtitle")
    private String subtitle;

    @SerializedName2("deflected")
    private boolean isDeflected;

    @SerializedName2("deflected_reason")
    private String deflectedReason;

    @Keep
    public Channel() {
    }

    public Channel(Channel channel) {
        menuId = channel.menuId;
        enabled = channel.enabled;
        subtitle = channel.subtitle;
        isDeflected = channel.isDeflected;
        deflectedReason = channel.deflectedReason;
    }

    /**
     * Null and false both give false, so callers never unbox a null.
     */
    public Boolean getEnabled() {
        return Boolean.TRUE.equals(enabled);
    }

    /**
     * True only when the channel is deflected and the reason is exactly "after_hours".
     */
    public final boolean isDeflectedAfterHours() {
        return isDeflected && "after_hours".equals(deflectedReason);
    }
}
