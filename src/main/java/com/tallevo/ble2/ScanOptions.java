/*
 * Describes which Bluetooth service and characteristic pairs a scan or connection should look for.
 * Each concrete option picks the LOCKS or KEYPADS table through toServiceUuids, and toUuids
 * flattens that table to its distinct service UUIDs. AllDevices subclasses must carry a non-null
 * ScanFinishedCallback, while each ConnectTo subclass carries one target identifier that its
 * toString includes. Both tables are instance fields, so every options object builds its own
 * arrays.
 */
package com.tallevo.ble2;

import com.bradalia.ble2.proto.AugustLockCommConstants;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.tallevo.ble.ScanFinishedCallback;
import com.tallevo.proto.JovianOtaProtocol;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * These are the options the caller should use to specify the types of devices for scanning and connecting
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class ScanOptions {
    // This collection of SUUIDs is used when connecting to locks.
    public final ServiceUUID[] LOCKS = new ServiceUUID[] {
            // Summer 2017
            new ServiceUUID(new ServiceUUID.ServicePair[] {
                new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.service, AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.writeCharacteristic, ServiceUUID.ServiceType.WRITE),
                new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.service, AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.readCharacteristic, ServiceUUID.ServiceType.READ),
                new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.service, AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.securityWriteCharacteristic, ServiceUUID.ServiceType.SECURE_WRITE),
                new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.service, AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.securityReadCharacteristic, ServiceUUID.ServiceType.SECURE_READ),
                new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.service, JovianOtaProtocol.Uuids.otaCommandCharacteristic, ServiceUUID.ServiceType.OTA_COMM),
                new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.service, JovianOtaProtocol.Uuids.otaDataCharacteristic, ServiceUUID.ServiceType.OTA_DATA)
            }),
            // Fall 2014
            new ServiceUUID(new ServiceUUID.ServicePair[] {
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V2_FALL_2014.service, AugustLockCommConstants.ServiceUuids.V2_FALL_2014.writeCharacteristic, ServiceUUID.ServiceType.WRITE),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V2_FALL_2014.service, AugustLockCommConstants.ServiceUuids.V2_FALL_2014.readCharacteristic, ServiceUUID.ServiceType.READ),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V2_FALL_2014.service, AugustLockCommConstants.ServiceUuids.V2_FALL_2014.securityWriteCharacteristic, ServiceUUID.ServiceType.SECURE_WRITE),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V2_FALL_2014.service, AugustLockCommConstants.ServiceUuids.V2_FALL_2014.securityReadCharacteristic, ServiceUUID.ServiceType.SECURE_READ),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V2_FALL_2014.service, JovianOtaProtocol.Uuids.otaCommandCharacteristic, ServiceUUID.ServiceType.OTA_COMM),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V2_FALL_2014.service, JovianOtaProtocol.Uuids.otaDataCharacteristic, ServiceUUID.ServiceType.OTA_DATA)
            }),
            // Summer 2014
            new ServiceUUID(new ServiceUUID.ServicePair[] {
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.service, AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.writeCharacteristic, ServiceUUID.ServiceType.WRITE),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.service, AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.readCharacteristic, ServiceUUID.ServiceType.READ),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.service, AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.securityWriteCharacteristic, ServiceUUID.ServiceType.SECURE_WRITE),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.service, AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.securityReadCharacteristic, ServiceUUID.ServiceType.SECURE_READ),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.service, JovianOtaProtocol.Uuids.otaCommandCharacteristic, ServiceUUID.ServiceType.OTA_COMM),
                    new ServiceUUID.ServicePair(AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014.service, JovianOtaProtocol.Uuids.otaDataCharacteristic, ServiceUUID.ServiceType.OTA_DATA)
            })
    };
    // This collection of SUUIDs is used when connecting to keypads.
    public final ServiceUUID[] KEYPADS = new ServiceUUID[] {
            new ServiceUUID(new ServiceUUID.ServicePair[] {
                    new ServiceUUID.ServicePair(KeypadConstants.Uuids.secureService, KeypadConstants.Uuids.secureWriteCharacteristic, ServiceUUID.ServiceType.SECURE_WRITE),
                    new ServiceUUID.ServicePair(KeypadConstants.Uuids.secureService, KeypadConstants.Uuids.secureReadCharacteristic, ServiceUUID.ServiceType.SECURE_READ),
                    new ServiceUUID.ServicePair(KeypadConstants.Uuids.otaService, KeypadConstants.Uuids.otaCommandCharacteristic, ServiceUUID.ServiceType.OTA_COMM),
                    new ServiceUUID.ServicePair(KeypadConstants.Uuids.otaService, KeypadConstants.Uuids.otaDataCharacteristic, ServiceUUID.ServiceType.OTA_DATA)
            })
    };

    /**
     * Look for devices represented by the caller
     *
     * @return Array of ServiceUUIDs that represent service/characteristic combinations that the caller wants to listen to for notify and read
     */
    public abstract ServiceUUID[] toServiceUuids();

    /**
     * Return the distinct service UUIDs of all servicePairs that we want to record and interact with.
     */
    public UUID[] toUuids() {
        // The HashSet drops repeats. Each lock group pairs six characteristics with one service
        // constant, so it adds a single UUID, and the keypad group adds secureService and
        // otaService. LOCKS therefore yields at most three UUIDs and KEYPADS at most two.
        Set<UUID> uuids = new HashSet<>();
        // Dispatches to the subclass, so the same loop serves lock and keypad options.
        for(ServiceUUID suuid : toServiceUuids()) {
            // Only the service side of each pair is kept; the characteristics and ServiceType
            // roles are dropped here.
            for(ServiceUUID.ServicePair sPair : suuid.getServicePairs()) {
                uuids.add(sPair.getService());
            }
        }
        // The array follows HashSet iteration order rather than table order, so callers should not
        // rely on element positions.
        return uuids.toArray(new UUID[uuids.size()]);
    }

    /**
     * Connect to all bluetooth devices that match particular service uuids
     */
    public static abstract class AllDevices extends ScanOptions {

        /**
         * Public and non-final, so it can be replaced later; the constructor only ensures it is
         * non-null at creation.
         */
        public ScanFinishedCallback scanFinishedCallback;

        public AllDevices(ScanFinishedCallback callback) {
            // A null callback is rejected at construction rather than when the scan finishes.
            if(callback == null) throw new IllegalArgumentException("scanFinishedCallback is null");
            this.scanFinishedCallback = callback;
        }

        @Override
        public ServiceUUID[] toServiceUuids() {
            // This is the table every AllDevices subclass gets unless it overrides: AllLocks
            // replaces it with LOCKS, and AllKeypads inherits it.
            return KEYPADS;
        }
    }

    /**
     * Connect to all locks
     */
    public static class AllLocks extends AllDevices {

        public AllLocks(ScanFinishedCallback callback) {
            super(callback);
        }

        @Override
        public ServiceUUID[] toServiceUuids() {
            // A lock-wide scan uses all three lock service groups, so toUuids gives up to three
            // services for it.
            return LOCKS;
        }

        public String toString() {
            // Fixed label with no per-instance data, since this option has no target identifier.
            return "AllLocks";
        }
    }

    /**
     * Connect to all keypads
     */
    public static class AllKeypads extends AllDevices {

        public AllKeypads(ScanFinishedCallback callback) {
            super(callback);
        }

        // Uses KEYPADS serviceUUID by default

        public String toString() {
            // Fixed label; the KEYPADS table comes from the inherited AllDevices method.
            return "AllKeypads";
        }
    }

    /**
     * Connect specifically to a particular lock ID.
     */
    public static class ConnectToLockId extends ScanOptions {
        /**
         * Not used by any method here except toString.
         */
        public String lockId;

        public ConnectToLockId(String lockId) {
            // lockId is not checked, so a null id is stored and toString shows
            // "ConnectToLockId-null".
            this.lockId = lockId;
        }

        @Override
        public ServiceUUID[] toServiceUuids() {
            // Targeting one lock still returns every lock service group.
            return LOCKS;
        }

        public String toString() {
            // For example, a lockId of "A1" gives "ConnectToLockId-A1".
            return String.format("ConnectToLockId-%s", lockId);
        }
    }

    /**
     * Connect specifically to a particular keypad serial number
     */
    public static class ConnectToKeypadSerial extends ScanOptions {
        public String serialNumber;

        public ConnectToKeypadSerial(String serialNumber) {
            // serialNumber is stored unchecked, the same way as lockId.
            this.serialNumber = serialNumber;
        }

        @Override
        public ServiceUUID[] toServiceUuids() {
            // Keypad serial targets use the single keypad group, so toUuids yields the secure and
            // OTA services.
            return KEYPADS;
        }

        public String toString() {
            // For example, a serial "K7" gives "ConnectToKeypadSerial-K7".
            return String.format("ConnectToKeypadSerial-%s", serialNumber);
        }
    }

    /**
     * Connect to a particular lock by its bluetooth address.
     */
    public static class ConnectToBluetoothAddress extends ScanOptions {
        public String bluetoothAddress;

        public ConnectToBluetoothAddress(String address) {
            // The address string is kept as given; no format or case check is done.
            this.bluetoothAddress = address;
        }

        @Override
        public ServiceUUID[] toServiceUuids() {
            // Address targets use the same lock service groups as ConnectToLockId.
            return LOCKS;
        }

        public String toString() {
            // For example, an address "X" gives "ConnectToBluetoothAddress-X", with a null address
            // printed as "null".
            return String.format("ConnectToBluetoothAddress-%s", bluetoothAddress);
        }
    }


}
