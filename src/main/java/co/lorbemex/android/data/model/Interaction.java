/*
 * Shared JSON fields for call, chat and video sessions; subclasses supply the channel type and the
 * activity test.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.clean.entity.enduser.EndUser;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.libs.json.SerializedName2;

/**
 * Base class of all interaction sessions.
 */
public abstract class Interaction {

    @SerializedName2("id") public int id;
    @SerializedName2("agent") public Participant agent;
    @SerializedName2("csat_settings") private CsatSetting csatSetting;

    // Part of the response JSON, not used by this class
    @SerializedName2("end_user") private EndUser endUser;
    @SerializedName2("device") private DeviceInfo device;
    @SerializedName2("menu") private Menu menu;

    public final int getId() {
        return id;
    }

    public final CsatSetting getCsatSetting() {
        // A missing csat_settings block yields one cached CsatSetting with enabled true, so CSAT
        // is on by default and callers never see null.
        if (csatSetting == null) {
            csatSetting = new CsatSetting(true);
        }
        return csatSetting;
    }

    public abstract String getChannelType();

    public abstract boolean isActive();
}
