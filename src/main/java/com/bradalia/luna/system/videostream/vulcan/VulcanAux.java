/*
 * Holds static WebRTC switches and saves NAT traversal settings from a server JSON object into a
 * private SharedPreferences file. updateNATCredentials saves the TURN user and password, the TURN
 * server list and the STUN server list independently. A key that is absent, or not an array,
 * leaves the stored value unchanged. Each value is written with its own asynchronous apply.
 */
package com.bradalia.luna.system.videostream.vulcan;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradalia.luna.Luna;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VulcanAux {
    public static final Logger log = LoggerFactory.getLogger(VulcanAux.class);

    public static boolean turnEnabled = false;
    public static boolean stunEnabled = false;
    public static boolean disableProfileRetry = false;
    public static boolean recordVideoToFile = false;

    /**
     * Every call opens the same named preferences file in private mode.
     */
    public static SharedPreferences getPreferences() {
        return Luna.getApp().getSharedPreferences("com.bradalia.luna.vulcan.SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static void updateNATCredentials(JsonObject servers) {
        SharedPreferences preferences = VulcanAux.getPreferences();
        // Both keys are required; an object with only "user" saves neither value.
        if (servers.has("user") && servers.has("password")) {
            String user = servers.get("user").getAsString();
            String password = servers.get("password").getAsString();
            // save these
            if (preferences != null) {
                preferences.edit().putString("TURN_USERNAME", user).apply();
                preferences.edit().putString("TURN_PASSWORD", password).apply();
            }
        }

        if (servers.has("turnServers") && servers.get("turnServers").isJsonArray()) {
            JsonArray array = servers.get("turnServers").getAsJsonArray();
            // Converting to a set drops duplicate entries and any order, and the stored set is
            // replaced whole.
            Set<String> items = new HashSet<>(array.size());
            for (int i = 0; i < array.size(); ++i) {
                JsonElement item = array.get(i);
                items.add(item.getAsString());
            }
            // save these
            if (preferences != null) {
                preferences.edit().putStringSet("TURN_SERVERS", items).apply();
            }
        }

        // Handled the same way as the TURN list, stored under a separate key.
        if (servers.has("stunServers") && servers.get("stunServers").isJsonArray()) {
            JsonArray array = servers.get("stunServers").getAsJsonArray();
            Set<String> items = new HashSet<>(array.size());
            for (int i = 0; i < array.size(); ++i) {
                items.add(array.get(i).getAsString());
            }

            if (preferences != null) {
                preferences.edit().putStringSet("STUN_SERVERS", items).apply();
            }
        }
    }
}
