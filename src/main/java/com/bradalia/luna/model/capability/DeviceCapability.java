/*
 * Combines a device's lock and doorbell capabilities into one Room row keyed by the device serial.
 * Both parts are embedded as columns. JSON is parsed by the nested adapter factory, which builds
 * the object with the two-argument constructor, so the serial stays empty until setDevice copies
 * it from an AugDevice. Because of that, setDevice must run before the object is stored under its
 * device's key. equals and hashCode both use the serial and the two capability objects.
 */
package com.bradalia.luna.model.capability;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.bradalia.luna.model.AugDevice;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Unified capability object of a device, holding its lock and doorbell capabilities.
 */
@Entity
@JsonAdapter(DeviceCapability.DeviceCapabilityTypeAdapterFactory.class)
public class DeviceCapability {

    /**
     * The column prefixes keep the columns of the two embedded types distinct inside the same
     * table.
     */
    @Embedded(prefix = "lock::")
    private final LockCapability lockCapability;
    @Embedded(prefix = "doorbell::")
    private final DoorbellCapability doorbellCapability;
    /**
     * Starts as an empty string, so objects made by the JSON path have a non-null key until
     * setDevice replaces it.
     */
    @PrimaryKey
    @NonNull
    private String deviceSerial = "";

    /**
     * Room skips this constructor and uses the three-argument one. The JSON adapter uses this one,
     * leaving the serial at its initial empty value.
     */
    @Ignore
    public DeviceCapability(LockCapability lockCapability, DoorbellCapability doorbellCapability) {
        this.lockCapability = lockCapability;
        this.doorbellCapability = doorbellCapability;
    }

    /**
     * This is the constructor Room calls when loading a row, so the serial comes from the
     * primary-key column.
     */
    public DeviceCapability(@NonNull String serialNumber, LockCapability lockCapability, DoorbellCapability doorbellCapability) {
        this.deviceSerial = serialNumber;
        this.lockCapability = lockCapability;
        this.doorbellCapability = doorbellCapability;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceCapability that = (DeviceCapability) o;

        if (!deviceSerial.equals(that.deviceSerial)) return false;
        if (lockCapability != null ? !lockCapability.equals(that.lockCapability) : that.lockCapability != null)
            return false;
        return doorbellCapability != null ? doorbellCapability.equals(that.doorbellCapability) : that.doorbellCapability == null;
    }

    @NonNull
    public String getDeviceSerial() {
        return deviceSerial;
    }

    public DoorbellCapability getDoorbellCapability() {
        return doorbellCapability;
    }

    public LockCapability getLockCapability() {
        return lockCapability;
    }

    @Override
    public int hashCode() {
        int result = deviceSerial.hashCode();
        result = 31 * result + (lockCapability != null ? lockCapability.hashCode() : 0);
        result = 31 * result + (doorbellCapability != null ? doorbellCapability.hashCode() : 0);
        return result;
    }

    /**
     * Only the serial is taken from the device. The two capability objects stay as they were
     * parsed.
     */
    public void setDevice(AugDevice mAugDevice) {
        this.deviceSerial = mAugDevice.getSerial();
    }

    /**
     * Gson reaches this factory through the class's JsonAdapter annotation. For any other type it
     * returns null, so Gson goes on to its next factory. The nested adapters come from the same
     * Gson instance, so LockCapability and DoorbellCapability are read by whatever adapters they
     * register themselves.
     */
    public static class DeviceCapabilityTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != DeviceCapability.class) {
                return null; // this factory only handles DeviceCapability
            }

            return (TypeAdapter<T>) new DeviceCapabilityTypeAdapter(
                    gson.getAdapter(LockCapability.class),
                    gson.getAdapter(DoorbellCapability.class));
        }

        public static class DeviceCapabilityTypeAdapter extends TypeAdapter<DeviceCapability> {
            private final TypeAdapter<LockCapability> lockAdapter;
            private final TypeAdapter<DoorbellCapability> doorbellAdapter;

            public DeviceCapabilityTypeAdapter(TypeAdapter<LockCapability> lockAdapter, TypeAdapter<DoorbellCapability> doorbellAdapter) {
                this.lockAdapter = lockAdapter;
                this.doorbellAdapter = doorbellAdapter;
            }

            @Override
            public void write(JsonWriter out, DeviceCapability value) {
            }

            /**
             * Reads one JSON object. The "lock" and "doorbell" values go to their own adapters,
             * and any other key is skipped. A missing key leaves that part null, and a repeated
             * key keeps its last value. For example, {"lock":{...},"x":1} yields a lock
             * capability, a null doorbell and an empty serial.
             */
            @Override
            public DeviceCapability read(JsonReader in) throws IOException {
                LockCapability lockCapability = null;
                DoorbellCapability doorbellCapability = null;

                in.beginObject();
                while (in.hasNext()) {
                    switch (in.nextName()) {
                        case "lock":
                            lockCapability = lockAdapter.read(in);
                            break;
                        case "doorbell":
                            doorbellCapability = doorbellAdapter.read(in);
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                }
                in.endObject();

                return new DeviceCapability(lockCapability, doorbellCapability);
            }
        }
    }
}
