/*
 * Models a call interaction whose type and status are kept as raw strings from JSON and
 * interpreted by mapping status through CallStatus.fromValue on every query. isActive, isVoicemail
 * and isEnded each test that status against a set of values, and a status that fromValue cannot
 * map makes all three return false. getMenuNames flattens the selected menu entries into one
 * display string.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.data.enums.CallKind;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.libs.json.SerializedName2;

import java.util.ArrayList;
import java.util.List;

public class CallSession extends Interaction {
    @SerializedName2("type") public String type;
    @SerializedName2("status") public String status;
    @SerializedName2("menus") public MenuItem2[] menus;
    @SerializedName2("end_user_sid") private String endUserSid;
    @SerializedName2("agent_sid") private String agentSid;
    @SerializedName2("voip_provider") public String voipProvider;
    @SerializedName2("key") private String key;
    @SerializedName2("created_at") private String createdAt;
    @SerializedName2("fail_reason") public String failReason;
    @SerializedName2("scheduled_at") public String scheduledAt;

    public CallSession() {
    }

    /**
     * Builds a session known only by its id and marks it as an incoming call through CallKind's
     * string form.
     */
    public CallSession(Integer id) {
        this.id = id;
        this.type = CallKind.Incoming.toString();
    }

    /**
     * Stores the enum's string form, so status must be non-null; the readers below map it back
     * with CallStatus.fromValue.
     */
    public void setStatus(CallStatus status) {
        this.status = status.toString();
    }

    @Override
    public boolean isActive() {
        CallStatus status = CallStatus.fromValue(this.status);
        if (status == null) {
            return false;
        }
        // Voicemail counts as active here, while VoicemailReceived and VoicemailRead count as
        // ended, so a call in Voicemail is active and voicemail but not ended.
        return status == CallStatus.Scheduled ||
                status == CallStatus.Queued ||
                status == CallStatus.Assigned ||
                status == CallStatus.Connecting ||
                status == CallStatus.Connected ||
                status == CallStatus.Voicemail ||
                status == CallStatus.ActionOnly;
    }

    public boolean isVoicemail() {
        CallStatus status = CallStatus.fromValue(this.status);
        return status != null &&
                (status == CallStatus.Voicemail ||
                        status == CallStatus.VoicemailReceived ||
                        status == CallStatus.VoicemailRead);
    }

    public boolean isEnded() {
        CallStatus status = CallStatus.fromValue(this.status);
        if (status == null) {
            return false;
        }

        return status == CallStatus.Finished ||
                status == CallStatus.Failed ||
                status == CallStatus.VoicemailReceived ||
                status == CallStatus.VoicemailRead;
    }

    /**
     * Joins each menu name with " / "; for example, names Sales and Billing give "Sales /
     * Billing", while null or empty menus give an empty string.
     */
    public String getMenuNames() {
        if (menus != null && menus.length != 0) {
            List<String> menuNames = new ArrayList<>();
            for (MenuItem2 menu : menus) {
                menuNames.add(menu.name);
            }
            return StringUtils.join(menuNames, " / ");
        }
        return "";
    }

    @Override
    public String getChannelType() {
        return "calls";
    }
}
