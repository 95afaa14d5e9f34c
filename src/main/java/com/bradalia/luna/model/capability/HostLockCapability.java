/*
 * Holds the feature flags, option sets and install texts that a host lock reports, and builds them
 * from JSON. Gson finds the nested factory through the class-level annotation, and the factory
 * gives HostLockCapability a reader that walks the JSON object key by key. That reader maps wire
 * names onto fields and hands the three enum sets to small per-enum adapters, which fall back to a
 * default constant on bad input. Keys missing from the JSON leave each field at its default:
 * false, an empty set or an empty string. equals and hashCode both cover all fifteen fields.
 */
package com.bradalia.luna.model.capability;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import com.bradalia.ble2.proto.UnitySettings.UnityLanguage;
import com.bradalia.ble2.proto.UnitySettings.UnityOperatingMode;
import com.bradalia.ble2.proto.UnitySettings.UnityVolume;
import com.bradalia.luna.utils.TypeAdapterUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

/**
 * A set of all possible capabilities that a Host may have
 */
@JsonAdapter(HostLockCapability.HostLockCapabilityTypeAdapterFactory.class)
public class HostLockCapability {

    private boolean hasInsideLED;
    private boolean supportsWrongCodeLimit;
    private boolean supportsShutdownTime;
    private boolean supportsOneTouchLock;
    private boolean hasModelNumber;
    private boolean hasSerialNumber;
    private boolean hasKeypad;
    private boolean hasIntegratedDeadbolt;
    private boolean usesKeyCodeSlots;

    /**
     * Starts as an empty set so that an object whose JSON lacks "languages" still has a non-null
     * set for equals, hashCode and the getter; Collections.emptySet is immutable, so the reader
     * replaces it rather than adding to it.
     */
    @NonNull
    private Set<UnityLanguage> supportedLanguages = Collections.emptySet();
    @NonNull
    private Set<UnityVolume> supportedVolumes = Collections.emptySet();
    @NonNull
    private Set<UnityOperatingMode> operatingModes = Collections.emptySet();

    /**
     * The empty-string defaults keep the equals and hashCode calls on these strings from meeting
     * null when "installInstructions" or one of its keys is absent.
     */
    @NonNull
    private String hostInstallInstructions = "";
    @NonNull
    private String moduleInstallInstructions = "";
    @NonNull
    private String magnetInstallInstructions = "";


    @Ignore
    public HostLockCapability() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain HostLockCapability.
        if (o == null || getClass() != o.getClass()) return false;

        HostLockCapability that = (HostLockCapability) o;

        if (hasInsideLED != that.hasInsideLED) return false;
        if (supportsWrongCodeLimit != that.supportsWrongCodeLimit) return false;
        if (supportsShutdownTime != that.supportsShutdownTime) return false;
        if (supportsOneTouchLock != that.supportsOneTouchLock) return false;
        if (hasModelNumber != that.hasModelNumber) return false;
        if (hasSerialNumber != that.hasSerialNumber) return false;
        if (hasKeypad != that.hasKeypad) return false;
        if (hasIntegratedDeadbolt != that.hasIntegratedDeadbolt) return false;
        if (usesKeyCodeSlots != that.usesKeyCodeSlots) return false;
        // Set equality ignores order, so {ENGLISH, SPANISH} equals {SPANISH, ENGLISH} whatever set
        // implementation each side holds.
        if (!operatingModes.equals(that.operatingModes)) return false;
        if (!supportedLanguages.equals(that.supportedLanguages)) return false;
        if (!supportedVolumes.equals(that.supportedVolumes)) return false;
        if (!hostInstallInstructions.equals(that.hostInstallInstructions)) return false;
        if (!moduleInstallInstructions.equals(that.moduleInstallInstructions)) return false;
        return magnetInstallInstructions.equals(that.magnetInstallInstructions);
    }

    @NonNull
    public String getHostInstallInstructions() {
        return hostInstallInstructions;
    }

    @NonNull
    public String getMagnetInstallInstructions() {
        return magnetInstallInstructions;
    }

    @NonNull
    public String getModuleInstallInstructions() {
        return moduleInstallInstructions;
    }

    @NonNull
    public Set<UnityOperatingMode> getOperatingModes() {
        return operatingModes;
    }

    @NonNull
    public Set<UnityLanguage> getSupportedLanguages() {
        return supportedLanguages;
    }

    @NonNull
    public Set<UnityVolume> getSupportedVolumes() {
        return supportedVolumes;
    }

    public boolean hasInsideLED() {
        return hasInsideLED;
    }

    public boolean hasIntegratedDeadbolt() {
        return hasIntegratedDeadbolt;
    }

    public boolean hasKeypad() {
        return hasKeypad;
    }

    public boolean hasModelNumber() {
        return hasModelNumber;
    }

    public boolean hasSerialNumber() {
        return hasSerialNumber;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with the usual 31 multiplier, so equal objects hash
        // alike; an object with every flag false and every set and string empty hashes to 0, since
        // an empty set and "" both hash to 0.
        int result = (hasInsideLED ? 1 : 0);
        result = 31 * result + supportedLanguages.hashCode();
        result = 31 * result + (supportsWrongCodeLimit ? 1 : 0);
        result = 31 * result + (supportsShutdownTime ? 1 : 0);
        result = 31 * result + supportedVolumes.hashCode();
        result = 31 * result + operatingModes.hashCode();
        result = 31 * result + (supportsOneTouchLock ? 1 : 0);
        result = 31 * result + (hasModelNumber ? 1 : 0);
        result = 31 * result + (hasSerialNumber ? 1 : 0);
        result = 31 * result + (hasKeypad ? 1 : 0);
        result = 31 * result + (hasIntegratedDeadbolt ? 1 : 0);
        result = 31 * result + (usesKeyCodeSlots ? 1 : 0);
        result = 31 * result + hostInstallInstructions.hashCode();
        result = 31 * result + moduleInstallInstructions.hashCode();
        result = 31 * result + magnetInstallInstructions.hashCode();
        return result;
    }

    public boolean supportsOneTouchLock() {
        return supportsOneTouchLock;
    }

    public boolean supportsShutdownTime() {
        return supportsShutdownTime;
    }

    public boolean supportsWrongCodeLimit() {
        return supportsWrongCodeLimit;
    }

    public boolean usesKeyCodeSlots() {
        return usesKeyCodeSlots;
    }

    /**
     * Keeps the passed sets by reference without copying them, and takes its arguments in a
     * different order from the field declarations, so callers must match this signature rather
     * than the field order.
     */
    public HostLockCapability(boolean hasInsideLED,
                              @NonNull Set<UnityLanguage> supportedLanguages,
                              boolean supportsWrongCodeLimit,
                              boolean supportsShutdownTime,
                              @NonNull Set<UnityVolume> supportedVolumes,
                              boolean supportsOneTouchLock,
                              boolean hasModelNumber,
                              boolean hasSerialNumber,
                              boolean hasKeypad,
                              boolean hasIntegratedDeadbolt,
                              boolean usesKeyCodeSlots,
                              @NonNull Set<UnityOperatingMode> operatingModes,
                              @NonNull String hostInstallInstructions,
                              @NonNull String moduleInstallInstructions,
                              @NonNull String magnetInstallInstructions) {
        this.hasInsideLED = hasInsideLED;
        this.supportedLanguages = supportedLanguages;
        this.supportsWrongCodeLimit = supportsWrongCodeLimit;
        this.supportsShutdownTime = supportsShutdownTime;
        this.supportedVolumes = supportedVolumes;
        this.supportsOneTouchLock = supportsOneTouchLock;
        this.hasModelNumber = hasModelNumber;
        this.hasSerialNumber = hasSerialNumber;
        this.hasKeypad = hasKeypad;
        this.hasIntegratedDeadbolt = hasIntegratedDeadbolt;
        this.usesKeyCodeSlots = usesKeyCodeSlots;
        this.operatingModes = operatingModes;
        this.hostInstallInstructions = hostInstallInstructions;
        this.moduleInstallInstructions = moduleInstallInstructions;
        this.magnetInstallInstructions = magnetInstallInstructions;
    }
    public static class HostLockCapabilityTypeAdapterFactory implements TypeAdapterFactory{

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Only handle HostLockCapability; every other type is left to Gson.
            if (type.getRawType() == HostLockCapability.class) {
                // The unchecked cast holds because the raw type was just checked, which makes T
                // HostLockCapability; fresh enum adapters are built on each call.
                @SuppressWarnings("unchecked")
                TypeAdapter<T> adapter = (TypeAdapter<T>) new HostLockCapabilityTypeAdapter(
                        new UnityVolumeTypeAdapter(),
                        new UnityLanguageTypeAdapter(),
                        new UnityOperatingModeTypeAdapter()
                );
                return adapter;
            }

            // Returning null tells Gson this factory does not handle the type, and Gson then asks
            // its other factories.
            return null;
        }

        /**
         * Turns an operating mode into its constant name and back, reading case-insensitively and
         * falling back to NORMAL.
         */
        public static class UnityOperatingModeTypeAdapter extends TypeAdapter<UnityOperatingMode> {
            private UnityOperatingModeTypeAdapter(){}

            @Override
            public void write(JsonWriter out, UnityOperatingMode value) throws IOException {
                // Writes the name in lower case, for example NORMAL as "normal"; read upper-cases
                // its input, so what is written here reads back.
                out.value(value.name().toLowerCase());
            }

            @Override
            public UnityOperatingMode read(JsonReader in) throws IOException {
                try{
                    // "normal" or "Normal" both become "NORMAL" and resolve to that constant.
                    return UnityOperatingMode.valueOf(in.nextString().toUpperCase());
                } catch (IllegalStateException e) {
                    in.skipValue();
                    return UnityOperatingMode.valueOf("NORMAL");
                } catch (Exception e) {
                    return UnityOperatingMode.valueOf("NORMAL");
                }
            }
        }

        /**
         * Same read pattern as the operating-mode adapter, with ENGLISH as the fallback; names are
         * written in upper case.
         */
        public static class UnityLanguageTypeAdapter extends TypeAdapter<UnityLanguage> {

            private UnityLanguageTypeAdapter(){}

            @Override
            public void write(JsonWriter out, UnityLanguage value) throws IOException {
                out.value(value.name().toUpperCase());
            }

            @Override
            public UnityLanguage read(JsonReader in) throws IOException {
                try{
                    return UnityLanguage.valueOf(in.nextString().toUpperCase());
                } catch (IllegalStateException e){
                    // Consumes the non-string token before falling back, so the next element of
                    // the array is read from the right position.
                    in.skipValue();
                    return UnityLanguage.valueOf("ENGLISH");
                } catch (Exception e){
                    return UnityLanguage.valueOf("ENGLISH");
                }

            }
        }

        /**
         * Reads volume names case-insensitively, for example "high" as HIGH, and returns LOW for a
         * non-string token or an unknown name.
         */
        public static class UnityVolumeTypeAdapter extends TypeAdapter<UnityVolume> {

            private UnityVolumeTypeAdapter(){}

            @Override
            public void write(JsonWriter out, UnityVolume value) throws IOException {
                out.value(value.name().toUpperCase());
            }

            @Override
            public UnityVolume read(JsonReader in) throws IOException {
                try{
                    return UnityVolume.valueOf(in.nextString().toUpperCase());
                } catch (IllegalStateException e){
                    // As in the other adapters, skipping the rejected token keeps the surrounding
                    // array parse in step.
                    in.skipValue();
                    return UnityVolume.valueOf("LOW");
                } catch (Exception e){
                    return UnityVolume.valueOf("LOW");
                }

            }
        }

        /**
         * Reads a capability object key by key, passing each enum set to the adapter given for
         * that element type.
         */
        public static class HostLockCapabilityTypeAdapter extends TypeAdapter<HostLockCapability>{
            private final TypeAdapter<UnityVolume> volumeAdapter;
            private final TypeAdapter<UnityLanguage> languageAdapter;
            private final TypeAdapter<UnityOperatingMode> operatingModeAdapter;

            public HostLockCapabilityTypeAdapter(
                    TypeAdapter<UnityVolume> volumeAdapter,
                    TypeAdapter<UnityLanguage> languageAdapter,
                    TypeAdapter<UnityOperatingMode> operatingModeAdapter
            ) {
                this.volumeAdapter = volumeAdapter;
                this.languageAdapter = languageAdapter;
                this.operatingModeAdapter = operatingModeAdapter;
            }

            @Override
            public void write(JsonWriter out, HostLockCapability value) {
                // Serialization is not implemented.
            }

            @Override
            public HostLockCapability read(JsonReader in) throws IOException {

                // The input must be a JSON object; any other token makes beginObject throw, and
                // nothing is built.
                in.beginObject();
                // Starts from defaults so any key the JSON omits keeps false, an empty set or an
                // empty string.
                HostLockCapability cap = new HostLockCapability();
                while(in.hasNext()){
                    // Each key assigns its field directly, so if a key appears twice the later
                    // value wins.
                    switch (in.nextName()) {
                        // A nested object whose "host", "module" and "magnet" strings fill the
                        // three instruction fields.
                        case "installInstructions":
                            in.beginObject();
                            while (in.hasNext()) {
                                switch (in.nextName()) {
                                    case "host":
                                        cap.hostInstallInstructions = in.nextString();
                                        break;
                                    case "module":
                                        cap.moduleInstallInstructions = in.nextString();
                                        break;
                                    case "magnet":
                                        cap.magnetInstallInstructions = in.nextString();
                                        break;
                                    default:
                                        // Unknown nested keys are skipped whole, objects included,
                                        // so endObject below meets this object's closing brace.
                                        in.skipValue();
                                }
                            }
                            in.endObject();
                            break;
                        case "languages":
                            // Each element is decoded by languageAdapter, so a bad entry becomes
                            // ENGLISH.
                            cap.supportedLanguages = TypeAdapterUtils.parseSet(in, languageAdapter, UnityLanguage.class);
                            break;
                        case "operatingModes":
                            cap.operatingModes = TypeAdapterUtils.parseSet(in, operatingModeAdapter, UnityOperatingMode.class);
                            break;
                        case "volume":
                            // The wire key is singular "volume" though it fills the set of
                            // supported volumes.
                            cap.supportedVolumes = TypeAdapterUtils.parseSet(in, volumeAdapter, UnityVolume.class);
                            break;
                        case "oneTouch":
                            cap.supportsOneTouchLock = in.nextBoolean();
                            break;
                        case "shutdownTime":
                            cap.supportsShutdownTime = in.nextBoolean();
                            break;
                        // The wire name "wrongCode" sets supportsWrongCodeLimit.
                        case "wrongCode":
                            cap.supportsWrongCodeLimit = in.nextBoolean();
                            break;
                        case "hasModelNumber":
                            cap.hasModelNumber = in.nextBoolean();
                            break;
                        case "hasSerialNumber":
                            cap.hasSerialNumber = in.nextBoolean();
                            break;
                        // The wire name "entryCodeSlots" sets usesKeyCodeSlots.
                        case "entryCodeSlots":
                            cap.usesKeyCodeSlots = in.nextBoolean();
                            break;
                        case "insideLED":
                            cap.hasInsideLED = in.nextBoolean();
                            break;
                        // The wire name "integratedKeypad" sets hasKeypad.
                        case "integratedKeypad":
                            cap.hasKeypad = in.nextBoolean();
                            break;
                        case "integratedDeadbolt":
                            cap.hasIntegratedDeadbolt = in.nextBoolean();
                            break;
                        // Unknown top-level keys are skipped, so extra fields in the JSON do not
                        // stop parsing.
                        default:
                            in.skipValue();
                    }
                }
                // Consumes the closing brace so the caller's reader continues after this object.
                in.endObject();
                return cap;
            }
        }
    }
}
