/*
 * Turns a bridge's lock report into a snapshot of lock state, door state and the bridge's radio
 * and network readings. The JSON constructor does the parsing: it maps status strings to
 * LockStatus and door strings to DoorState, and reads signal and network values from the nested
 * "info" object, using allNumeric to accept numbers sent as text. Other constructors build a
 * snapshot from an error, from network readings alone, or by copying another snapshot's state.
 * Fields start at defaults that toString and hasKnownState read as not reported, and the complete
 * flag can be set later through setCompleted.
 */
package com.bradalia.luna.model.bridge;

import androidx.annotation.Nullable;

import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.Lock.LockStatus;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.RemoteBridgeException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class RemoteLockStatus {


    /**
     * Wraps a failed request: the lock state comes from the exception, complete stays false and
     * network fields keep their defaults; error must be non-null.
     */
    public RemoteLockStatus(String lockID, RemoteBridgeException error) {
        this.lockID = lockID;
        this.error = error;
        this.lockState = error.getLockStatus();
    }

    /**
     * Carries only bridge network readings; lockID stays null, lock and door state stay UNKNOWN,
     * and bleRSSI and wifiSNR keep their defaults.
     */
    public RemoteLockStatus(int rssi, String apMacAddress, String wifiBand, String ssid, boolean isBridgeOffline) {
        this.wifiRSSI = rssi;
        this.accessPointMacAddress = apMacAddress;
        this.wifiBand = wifiBand;
        this.networkSSID = ssid;
        this.isBridgeOffline = isBridgeOffline;
    }

    public RemoteLockStatus(String lockID, JsonObject jsonStatus) {
        // Treats the parsed report as complete by default.
        this(lockID, jsonStatus, true);
    }

    public RemoteLockStatus(String lockID, JsonObject jsonStatus, boolean complete) {
        // Read once per construction; it decides below whether the in-progress Unlocking and
        // Locking states count as their end states.
        boolean reallyInitialized = AppFeaturesModel.isRemoteLockingUnlockingUsed();

        this.lockID = lockID;
        // A null report is never complete, whatever the flag says, and leaves every other field
        // except lockID at its default.
        this.complete = (jsonStatus != null) && complete;

        if (jsonStatus != null){

            if (jsonStatus.has("status")) {
                // Both the short and the kAugLockState_ spellings are accepted; any status string
                // not listed leaves lockState at UNKNOWN.
                String status = jsonStatus.get("status").getAsString();
                switch (status) {
                    case "unlocked":
                    case "kAugLockState_Unlocked":
                        lockState = LockStatus.UNLOCKED;
                        break;
                    case "locked":
                    case "kAugLockState_Locked":
                        lockState = LockStatus.LOCKED;
                        break;
                    case "kAugLockState_Unlatched":
                        lockState = LockStatus.UNLATCHED;
                        break;
                    case "secure":
                    case "kAugLockState_SecureMode":
                        lockState = LockStatus.SECURE;
                        break;
                    case "FAILED_BRIDGE_ERROR_LOCK_JAMMED":
                        lockState = LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED;
                        break;
                    // Partial (in-progress) states only count when remote locking/unlocking is in use
                    case "kAugLockState_Unlocking":
                        // With the feature off, Unlocking leaves lockState at UNKNOWN, so
                        // hasKnownState returns false for such a report.
                        if (reallyInitialized){
                            lockState = LockStatus.UNLOCKED;
                        }
                        break;
                    case "kAugLockState_Locking":
                        if (reallyInitialized){

                            lockState = LockStatus.LOCKED;
                        }
                        break;
                }
            }

            if (jsonStatus.has("doorState")) {
                JsonElement doorStateValue = jsonStatus.get("doorState");
                // A JSON null leaves doorState at UNKNOWN, and any unrecognized string also maps
                // to UNKNOWN through default.
                if (!doorStateValue.isJsonNull()){
                    switch (doorStateValue.getAsString()) {
                        case "open":
                        case "kAugDoorState_Open":
                            doorState = DoorState.OPEN;
                            break;
                        case "closed":
                        case "kAugDoorState_Closed":
                            doorState = DoorState.CLOSED;
                            break;
                        case "unknown":
                        case "kAugDoorState_Unknown":
                        default:
                            doorState = DoorState.UNKNOWN;
                            break;
                    }
                }
            }

            //if the bridge has no info, it is offline
            if (!jsonStatus.has("info") || jsonStatus.get("info").isJsonNull()) {
                // Absent or null info marks the bridge offline; when info is present, offline
                // stays false unless info.status changes it below.
                isBridgeOffline = true;
            }

            if (jsonStatus.has("info") && !jsonStatus.get("info").isJsonNull()) {
                JsonObject info = jsonStatus.getAsJsonObject("info");

                if (info != null && info.has("wlanRSSI")){

                    // Numbers are taken directly, and text is parsed only if allNumeric passes:
                    // "-67" gives -67, while "n/a" leaves the default -100.
                    JsonPrimitive wifi_rssi = info.get("wlanRSSI").getAsJsonPrimitive();
                    if (wifi_rssi.isNumber()){
                        wifiRSSI = wifi_rssi.getAsInt();
                    }
                    else if (allNumeric(wifi_rssi.getAsString())) {
                        try {
                            // allNumeric does not bound length, so a digit string such as
                            // "99999999999" passes it but is too large for int here; the catch
                            // keeps the default.
                            int i = Integer.parseInt(wifi_rssi.getAsString());
                            wifiRSSI = i;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //rssi = bluetooth received signal strength indication
                if (info != null && info.has("rssi")) {
                    JsonPrimitive rssiVal = info.get("rssi").getAsJsonPrimitive();
                    if (rssiVal.isNumber()) {
                        // Same pattern as wlanRSSI; a value that fails both checks keeps -100.
                        bleRSSI = rssiVal.getAsInt();
                    }
                    else if (allNumeric(rssiVal.getAsString())) {

                        try {
                            int i = Integer.parseInt(rssiVal.getAsString());
                            bleRSSI = i;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //wlanSNR = wi-fi signal to noise ratio
                if (info != null && info.has("wlanSNR")) {
                    JsonPrimitive wifi_snr = info.get("wlanSNR").getAsJsonPrimitive();
                    if (wifi_snr.isNumber()) {
                        // A value that is neither a number nor digit text keeps the default -1.
                        wifiSNR = wifi_snr.getAsInt();
                    }
                    else if (allNumeric(wifi_snr.getAsString())) {

                        try {
                            int i = Integer.parseInt(wifi_snr.getAsString());
                            wifiSNR = i;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //apMacAddress = access point mac address
                if (info != null && info.has("apMacAddress")) {
                    JsonElement apMac = info.get("apMacAddress");
                    if (!apMac.isJsonNull())
                    {
                        // A JSON null keeps the "00:00" default.
                        accessPointMacAddress = apMac.getAsString();
                    }
                }

                //wifiBand = what network band the bridge is on
                if (info != null && info.has("wifiBand")) {
                    JsonElement wifi_band = info.get("wifiBand");
                    if (!wifi_band.isJsonNull())
                    {
                        wifiBand = wifi_band.getAsString();
                    }
                }

                if (info != null && info.has("status")) {
                    JsonElement status = info.get("status");
                    if (!status.isJsonNull()){
                        // {"status":"online"}
                        if (status.getAsString().equals("online")) {
                            // Only the exact, case-sensitive string "online" clears the flag; any
                            // other value, such as "Online" or "offline", sets it.
                            isBridgeOffline = false;
                        } else {
                            isBridgeOffline = true;
                        }
                    }
                }

                //what network the bridge is on
                if (info != null && info.has("ssid")) {
                    JsonElement ssid = info.get("ssid");
                    if (!ssid.isJsonNull()) {
                        // A JSON null keeps the "NotSSID" default.
                        networkSSID = ssid.getAsString();
                    }
                }
            }
        }
    }

    // Copies lock state, door state, lock id and error from another status, with its own complete flag
    public RemoteLockStatus(RemoteLockStatus status, boolean complete) {
        // Only state, id and error are copied; the signal and network fields and isBridgeOffline
        // fall back to their defaults.
        this.lockState = status.lockState;
        this.doorState = status.doorState;
        this.lockID = status.lockID;
        this.complete = complete;
        this.error = status.error;
    }



    // ---- PROPERTIES ---- \\

    // lock status (locked, unknown, etc)
    private LockStatus lockState = LockStatus.UNKNOWN;

    //door sensor status (closed, open)
    private DoorState doorState = DoorState.UNKNOWN;

    // lock identifier
    private String lockID;

    //bridge bluetooth signal strength
    private int bleRSSI = -100;

    //bridge wi-fi signal strength
    private int wifiRSSI = -100;

    //Signal to Noise Ratio
    private int wifiSNR = -1;

    //MAC address of access point bridge is connected to
    private String accessPointMacAddress = "00:00";

    //what band (wi-fi spectrum freq) bridge is on
    private String wifiBand = "0.0ghz";

    //whether bridge is offline
    private boolean isBridgeOffline = false;

    //what network the bridge is on
    private String networkSSID = "NotSSID";

    /**
     * Set by the three-argument JSON constructor, the copy constructor or setCompleted; the other
     * constructors leave it false.
     */
    private boolean complete = false;

    //any error that occurred
    private  Exception error = null;


    // ---- HELPERS ---- \\

    private static boolean allNumeric(String str) {
        // Accepts an optional leading minus followed by at least one digit: "-42" passes, while
        // "", "-", "+5" and "4.5" fail.
        if (str == null || str.isEmpty()) return false;
        // Without this check a lone minus would skip the loop and pass.
        if (str.charAt(0) == '-' && str.length() <= 1) return false;
        for (int i = (str.charAt(0) == '-') ? 1 : 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }



    // ---- GETTERS AND SETTERS ---- \\

    public Lock.LockStatus getLockState() {
        return lockState;
    }

    /**
     * Do not use except for internal/building RemoteLockStatus out from others. Prefer to use the constructor.
     */
    public void setLockState(Lock.LockStatus lockState) {
        this.lockState = lockState;
    }

    public DoorState getDoorState() {
        return doorState;
    }

    /**
     * Do not use except for internal/building RemoteLockStatus out from others. Prefer to use the constructor.
     */
    public void setDoorState(DoorState doorState) {
        this.doorState = doorState;
    }



    public String getLockID() {
        return lockID;
    }

    public int getBleRSSI() {
        return this.bleRSSI;
    }

    public int getWifiRSSI() {
        return this.wifiRSSI;
    }

    public int getWifiSNR() {
        return this.wifiSNR;
    }

    public String getAccessPointMacAddress() {
        return this.accessPointMacAddress;
    }

    public String getWifiBand() {
        return this.wifiBand;
    }


    public String getNetworkSSID() {
        return this.networkSSID;
    }

    /**
     * One-way: nothing in this class sets complete back to false.
     */
    public void setCompleted() {
        this.complete = true;
    }

    /**
     * true if the bridge reported no info or a status other than "online"
     * @return whether this lock has a bridge that is offline
     */
    public boolean isBridgeOffline() {
        return isBridgeOffline;
    }

    /**
     * True if this {@link RemoteLockStatus} was marked complete.
     */
    public boolean isComplete() {
        return complete;
    }

    public @Nullable
    Exception getError() {
        return error;
    }

    public boolean hasKnownState() {
        // UNKNOWN, the jammed state and any other value count as not known, and so does any
        // recorded error, even when its lock status is one of the four.
        return error == null &&
                lockState != null &&
                (lockState == LockStatus.LOCKED || lockState == LockStatus.UNLOCKED ||
                        lockState == LockStatus.UNLATCHED || lockState == LockStatus.SECURE);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RemoteLockStatus{");
        sb.append("lockState=").append(lockState);
        sb.append(", doorState=").append(doorState);
        sb.append(", lockID='").append(lockID).append('\'');
        // Readings at their defaults are treated as unreported and left out, so any bleRSSI at or
        // below -100 is not printed.
        if (bleRSSI > -100) {
            sb.append(", bleRSSI=").append(bleRSSI);
        }

        if (wifiRSSI > -100) {
            sb.append(", wifiRSSI=").append(wifiRSSI);
        }

        if (wifiSNR > -1) {
            sb.append(", wifiSNR=").append(wifiSNR);
        }
        // Access point address, band, SSID and the offline flag are not included in this text.
        sb.append(", complete=").append(complete);
        sb.append(", error=").append(error);
        sb.append('}');
        return sb.toString();
    }
}
