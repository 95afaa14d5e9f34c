package com.bradalia.luna.model.doorbell.settings;

import androidx.annotation.IntRange;

import com.bradalia.luna.model.doorbell.StreamQuality;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Common denominator for {@link Mars1Settings}, {@link Mars2Settings}, {@link HydraSettings}
 */
public abstract class CommonDoorbellSettings {

    @SerializedName ("IREnabled")
    private boolean pirEnabled;
    /**
     * Kept as the raw server string, so an unknown or missing resolution survives a read-and-write
     * round trip.
     */
    @SerializedName ("videoResolution")
    private String  videoResolution;
    @SerializedName ("ringSoundEnabled")
    private boolean ringEnabled;
    @SerializedName ("speakerVolume")
    private int     speakerVolume;

    /**
     * Use this method only in case you know exact type of Settings, e.g.
     * {@code Mars2Settings mars2Settings = setting.as();}
     *
     * @return DoorbellSettings subtype
     */
    @SuppressWarnings ("unchecked")
    public <T extends CommonDoorbellSettings> T as() {
        return (T) this;
    }

    public abstract JsonObject toJson();

    /**
     * @return percent of PIR which shows how sensitive PIR is. From 0 to 100, where 0 is for low
     * sensitive PIR, 100 for highly sensitive.
     */
    @IntRange (from = 0, to = 100)
    public abstract int getPirSensitivity();

    public abstract void setPirSensitivity(@IntRange (from = 0, to = 100) int value);

    public boolean isPirEnabled() {
        return pirEnabled;
    }

    /**
     * Needed because getVideoResolution maps null to 480p and so cannot tell "unset" apart from a
     * real 480p.
     */
    public boolean checkVideoResolutionNull() {
        return videoResolution == null;
    }

    public int getSpeakerVolume() {
        return speakerVolume;
    }

    public StreamQuality getVideoResolution() {
        return StreamQuality.fromResolution(videoResolution);
    }

    public boolean isRingEnabled() {
        return ringEnabled;
    }

    public void setPirEnabled(boolean enabled) {
        this.pirEnabled = enabled;
    }

    public void setRingEnabled(boolean enabled) {
        this.ringEnabled = enabled;
    }

    public void setSpeakerVolume(int speakerVolume) {
        this.speakerVolume = speakerVolume;
    }

    /**
     * The argument must be non-null; the landscape string is stored.
     */
    public void setVideoResolution(StreamQuality resolution) {
        this.videoResolution = resolution.getResolution();
    }

}
