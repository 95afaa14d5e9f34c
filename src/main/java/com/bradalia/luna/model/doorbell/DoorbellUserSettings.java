/*
 * Four notification toggles that Gson binds to snake_case JSON keys. A key absent from the JSON
 * leaves its field false.
 */
package com.bradalia.luna.model.doorbell;

import com.google.gson.annotations.SerializedName;

public class DoorbellUserSettings {

    @SerializedName("notify_when_offline")
    public boolean notifyWhenOffline;

    @SerializedName("buttonpush_notifications")
    public boolean buttonPushNotifications;

    /**
     * This field reads and writes the key buttonpush_notifications_partners despite its different
     * Java name.
     */
    @SerializedName("buttonpush_notifications_partners")
    public boolean visitorAnnounce;

    @SerializedName("motion_notifications")
    public boolean motionNotificationsEnabled;

}
