/*
 * Holds doorbell capabilities parsed from JSON and stored embedded inside DeviceCapability. The
 * nested Gson adapter maps server keys onto fields with different names, for example
 * canDisableWiredChime to canManageIndoorChime, hasIntegratedBridge to supportsBLE and
 * batteryPoweredOnly to isBatteryPowered. It starts from a no-argument instance, so the default
 * resolution set and minimum voltage stay in place when their keys are absent. equals and hashCode
 * cover all ten fields.
 */
package com.bradalia.luna.model.capability;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import com.bradalia.luna.model.doorbell.StreamQuality;
import com.bradalia.luna.utils.TypeAdapterUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 * Doorbell capabilities model object.
 *
 */
@JsonAdapter(DoorbellCapability.DoorbellCapabilityTypeAdapterFactory.class)
public class DoorbellCapability {
    @NonNull
    private boolean hasDock;
    @NonNull
    private boolean hasFloodlight;
    @NonNull
    private boolean canManageIndoorChime;
    @NonNull
    private boolean supportsBLE;
    @NonNull
    private boolean supportsChime;
    @NonNull
    private boolean isBatteryPowered;
    /**
     * This is the fallback when JSON has no videoFormatOptions key. When the key is present, the
     * parsed set replaces this one whole instead of being merged with it.
     */
    private Set<StreamQuality> resolutionQuality = EnumSet.of(StreamQuality._480p, StreamQuality._720p, StreamQuality._960p);
    /**
     * This voltage is kept when the JSON carries no minVoltage key.
     */
    private float minVoltage = 13.9f;
    private String installInstructionsURL;
    private String troubleshootingURL;

    /**
     * Room ignores this constructor. The JSON adapter starts from it and then overwrites only the
     * fields whose keys appear.
     */
    @Ignore
    public DoorbellCapability() {
    }

    /**
     * Room builds instances from embedded columns with this constructor. In the parameter order,
     * resolutionQuality comes before isBatteryPowered, unlike the field order, so positional
     * callers must follow the signature.
     */
    public DoorbellCapability(boolean hasDock, boolean hasFloodlight, boolean canManageIndoorChime, boolean supportsBLE, boolean supportsChime, Set<StreamQuality> resolutionQuality, boolean isBatteryPowered, float minVoltage, String installInstructionsURL, String troubleshootingURL) {
        this.hasDock = hasDock;
        this.hasFloodlight = hasFloodlight;
        this.canManageIndoorChime = canManageIndoorChime;
        this.supportsBLE = supportsBLE;
        this.supportsChime = supportsChime;
        this.resolutionQuality = resolutionQuality;
        this.isBatteryPowered = isBatteryPowered;
        this.minVoltage = minVoltage;
        this.installInstructionsURL = installInstructionsURL;
        this.troubleshootingURL = troubleshootingURL;
    }

    public boolean canManageIndoorChime() {
        return canManageIndoorChime;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoorbellCapability that = (DoorbellCapability) o;

        if (hasDock != that.hasDock) return false;
        if (hasFloodlight != that.hasFloodlight) return false;
        if (canManageIndoorChime != that.canManageIndoorChime) return false;
        if (supportsBLE != that.supportsBLE) return false;
        if (supportsChime != that.supportsChime) return false;
        if (isBatteryPowered != that.isBatteryPowered) return false;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f. This matches
        // the bit-based hashing below.
        if (Float.compare(that.minVoltage, minVoltage) != 0) return false;
        if (resolutionQuality != null ? !resolutionQuality.equals(that.resolutionQuality) : that.resolutionQuality != null)
            return false;
        if (installInstructionsURL != null ? !installInstructionsURL.equals(that.installInstructionsURL) : that.installInstructionsURL != null)
            return false;
        return troubleshootingURL != null ? troubleshootingURL.equals(that.troubleshootingURL) : that.troubleshootingURL == null;
    }

    public String getInstallInstructionsURL() {
        return installInstructionsURL;
    }

    public float getMinVoltage() {
        return minVoltage;
    }

    public Set<StreamQuality> getResolutionQuality() {
        return resolutionQuality;
    }

    public String getTroubleshootingURL() {
        return troubleshootingURL;
    }

    public boolean hasDock() {
        return hasDock;
    }

    public boolean hasFloodlight() {
        return hasFloodlight;
    }

    @Override
    public int hashCode() {
        int result = (hasDock ? 1 : 0);
        result = 31 * result + (hasFloodlight ? 1 : 0);
        result = 31 * result + (canManageIndoorChime ? 1 : 0);
        result = 31 * result + (supportsBLE ? 1 : 0);
        result = 31 * result + (supportsChime ? 1 : 0);
        result = 31 * result + (resolutionQuality != null ? resolutionQuality.hashCode() : 0);
        result = 31 * result + (isBatteryPowered ? 1 : 0);
        // Any zero, including -0.0f because it compares equal to +0.0f, adds 0. Every other value
        // adds its raw IEEE bits, so 13.9f and 16.0f hash differently.
        result = 31 * result + (minVoltage != +0.0f ? Float.floatToIntBits(minVoltage) : 0);
        result = 31 * result + (installInstructionsURL != null ? installInstructionsURL.hashCode() : 0);
        result = 31 * result + (troubleshootingURL != null ? troubleshootingURL.hashCode() : 0);
        return result;
    }

    public boolean isBatteryPowered() {
        return isBatteryPowered;
    }

    public boolean supportsBLE() {
        return supportsBLE;
    }

    public boolean supportsChime() {
        return supportsChime;
    }

    public static class DoorbellCapabilityTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != DoorbellCapability.class) {
                return null; // this factory only handles DoorbellCapability
            }

            // The StreamQuality adapter comes from the same Gson instance, so quality strings in
            // videoFormatOptions use StreamQuality's own JSON mapping.
            return (TypeAdapter<T>) new DoorbellCapabilityTypeAdapter(gson.getAdapter(StreamQuality.class));
        }

        public static class DoorbellCapabilityTypeAdapter extends TypeAdapter<DoorbellCapability> {
            private final TypeAdapter<StreamQuality> qualityAdapter;

            public DoorbellCapabilityTypeAdapter(TypeAdapter<StreamQuality> qualityAdapter) {
                this.qualityAdapter = qualityAdapter;
            }


            @Override
            public void write(JsonWriter out, DoorbellCapability value) throws IOException {
            }

            /**
             * Reads one JSON object. Each known key overwrites its field and unknown keys are
             * skipped, so absent keys keep their constructor defaults. A JSON null under a boolean
             * or string key makes nextBoolean or nextString throw IllegalStateException, which
             * aborts the whole parse.
             */
            @Override
            public DoorbellCapability read(JsonReader in) throws IOException {
                DoorbellCapability doorbellCapability = new DoorbellCapability();

                in.beginObject();
                while (in.hasNext()) {
                    switch (in.nextName()) {
                        case "hasFloodlight":
                            doorbellCapability.hasFloodlight = in.nextBoolean();
                            break;
                        case "hasDock":
                            doorbellCapability.hasDock = in.nextBoolean();
                            break;
                        case "canDisableWiredChime":
                            doorbellCapability.canManageIndoorChime = in.nextBoolean();
                            break;
                        case "hasIntegratedBridge":
                            doorbellCapability.supportsBLE = in.nextBoolean();
                            break;
                        case "supportsAugustChime":
                            doorbellCapability.supportsChime = in.nextBoolean();
                            break;
                        case "videoFormatOptions":
                            // The parsed set fully replaces the default set of three qualities.
                            doorbellCapability.resolutionQuality = TypeAdapterUtils.parseSet(in, qualityAdapter, StreamQuality.class);
                            break;
                        case "batteryPoweredOnly":
                            doorbellCapability.isBatteryPowered = in.nextBoolean();
                            break;
                        case "minVoltage":
                            // The JSON number is read as a double and narrowed to float. For
                            // example, 13.9 becomes the nearest float, about 13.8999996.
                            doorbellCapability.minVoltage = (float) in.nextDouble();
                            break;
                        case "installationInstructionsUrl":
                            doorbellCapability.installInstructionsURL = in.nextString();
                            break;
                        case "troubleshootingUrl":
                            doorbellCapability.troubleshootingURL = in.nextString();
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                }
                in.endObject();

                return doorbellCapability;
            }
        }
    }
}
