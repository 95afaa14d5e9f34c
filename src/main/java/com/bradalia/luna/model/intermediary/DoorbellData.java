/*
 * Holds a doorbell's data as a DBFlow model, built either by loading or from a Doorbell object,
 * and hands it out through getters that fill in defaults. The no-argument constructor injects a
 * ChimeRepository, which getChimes uses to load chimes by doorbellID when the chimes list is null
 * or empty. Settings are kept as raw JSON objects, and getUserSettings parses the user settings
 * with the shared Gson instance on each call. The features list may hold DoorbellFeature values
 * added by the Doorbell constructor or strings from loaded data, and getFeatures turns both into
 * one EnumSet.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.Injector;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.repository.ChimeRepository;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class DoorbellData extends BaseModel {

    public String doorbellID;
    public String name;
    public String lockID;
    public String serialNumber;
    public String firmwareVersion;
    public String bridgeID;
    public String pubsubChannel;
    public JsonObject settingsRaw;
    public JsonObject userSettingsRaw;
    public String recentImageURL;
    public String recentImageTimestamp;
    public String houseID;
    public String welriroDeviceID;
    public String pubsubProtocol;
    public String pubsubURL;
    public boolean webrtc;
    
    public List<ChimeData> chimes;
    /**
     * Raw lists, so one list can hold strings or, for features, enum values; they start as empty
     * ArrayLists so the Doorbell constructor can add to them.
     */
    public List users = new ArrayList<String>();
    public List invites = new ArrayList<String>();
    public List features = new ArrayList<String>();

    @Inject
    public ChimeRepository chimeRepository;

    /**
     * The other constructor calls this one first, so injection always runs before any field is
     * set.
     */
    public DoorbellData() { Injector.getBackground().inject(this); }

    public String getBridgeID() { return bridgeID; }

    public List<ChimeData> getChimes() { 
        // An empty result is not remembered, so a doorbell with no chimes queries the repository
        // again on every call.
        if (chimes == null || chimes.isEmpty()) {
            chimes = chimeRepository.chimesFromDBwithDoorbellID(this.doorbellID);
        }
        return chimes; 
    }

    public String getDoorbellID() { return doorbellID; }

    public Set<Doorbell.DoorbellFeature> getFeatures() {
        if (features == null || features.isEmpty()) {
            return EnumSet.noneOf(Doorbell.DoorbellFeature.class);
        }
        final EnumSet<Doorbell.DoorbellFeature> featuresEnum = EnumSet.noneOf(Doorbell.DoorbellFeature.class);
        for (Object ostr : this.features) {
            // The Doorbell constructor stores enum values, loaded data holds strings
            if (ostr instanceof Doorbell.DoorbellFeature) {
                featuresEnum.add((Doorbell.DoorbellFeature) ostr);
                continue;
            }
            String str = (String)ostr;
            Doorbell.DoorbellFeature feature = Doorbell.DoorbellFeature.fromString(str);
            // A null from fromString is skipped rather than added.
            if (feature != null) {
                featuresEnum.add(feature);
            }
        }
        return featuresEnum;
    }

    public String getFirmwareVersion() { return firmwareVersion; }

    public String getHouseID() { return houseID; }

    public String getWelriroDeviceID() { return welriroDeviceID; }

    public List<String> getInviteIDs() {
        if (invites == null) {
            // A null list is replaced by an empty list and kept in the field, so later calls
            // return that same list.
            invites = Collections.emptyList();
        }
        return invites;
    }

    public String getLockID() { return lockID; }

    public String getName() { return name; }

    public String getPubsubChannel() { return pubsubChannel; }

    public String getPubsubProtocol() { return pubsubProtocol; }

    public String getPubsubURL() { return pubsubURL; }
    
    public String getRecentImageTimestamp() { return recentImageTimestamp; }

    public String getRecentImageURL() { return recentImageURL; }
    
    public String getSerialNumber() { return serialNumber; }

    public JsonObject getSettings() { return settingsRaw; }

    public List<String> getUserIDs() {
        // A null here becomes a new ArrayList.
        if (users == null) {
            users = new ArrayList<String>();
        }
        return users;
    }

    public DoorbellUserSettings getUserSettings() {
        // Parsed again on each call, so edits to the returned object are not written back to
        // userSettingsRaw.
        return GsonSingleton.get().fromJson(userSettingsRaw, DoorbellUserSettings.class);
    }

    @Override
    public boolean save() {
        // Every save goes through the async wrapper.
        return async().save();
    }

    public void setWelriroDeviceID(String welriroDeviceID) {
        this.welriroDeviceID = welriroDeviceID;
    }
    
    public DoorbellData(Doorbell doorbell){
        this();

        this.doorbellID = doorbell.getID();
        this.name = doorbell.getName();
        this.lockID = doorbell.lockID;
        this.serialNumber = doorbell.getSerial();
        this.firmwareVersion = doorbell.getFirmwareVersion();
        this.bridgeID = doorbell.bridgeID;
        this.pubsubChannel = doorbell.getChannel();

        // Each user goes into exactly one list, invites or users, by isInvited, and is recorded by
        // getBestIdentifier.
        for (User user : doorbell.getAllUsers()){
            if(doorbell.isInvited(user)){
                this.invites.add(user.getBestIdentifier());
            } else {
                this.users.add(user.getBestIdentifier());
            }
        }

        Gson gson = GsonSingleton.get();
        // The cast requires the settings to serialize as a JSON object.
        this.settingsRaw = (JsonObject)gson.toJsonTree(doorbell.getDoorbellSettings());
        this.userSettingsRaw = (JsonObject)gson.toJsonTree(doorbell.getDoorbellUserSettings());

        this.recentImageURL = doorbell.getRecentImage().url;
        this.recentImageTimestamp = doorbell.getRecentImage().timestamp;

        this.houseID = doorbell.getHouseID();
        this.welriroDeviceID = doorbell.getIVDeviceID();
        this.pubsubProtocol = doorbell.getProtocol().toString();
        this.pubsubURL = doorbell.getProtocolURL();
        
        // Only these two features are recorded here; the webrtc field is not set by this
        // constructor.
        if(doorbell.supportsWebRtc()) {
            this.features.add(Doorbell.DoorbellFeature.WEBRTC);
        }
        if(doorbell.supportsTcpWakeup()) {
            this.features.add(Doorbell.DoorbellFeature.TCP_WAKEUP);
        }
    }
}
