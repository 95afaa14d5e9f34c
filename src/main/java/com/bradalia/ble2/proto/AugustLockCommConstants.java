/*
 * Derives the lock service UUID and its four characteristic UUIDs for each hardware generation
 * from a short hex prefix.
 */
package com.bradalia.ble2.proto;

import java.util.UUID;

/**
 * GATT layout of the lock service. Each hardware generation publishes the service under its own UUIDs.
 */
public class AugustLockCommConstants {
    public enum ServiceUuids {
        V1_SUMMER_2014("bd4ac600"),
        V2_FALL_2014("bd4ac700"),
        V3_SUMMER_2017("bd4ac800");

        public final UUID service;
        public final UUID writeCharacteristic;
        public final UUID readCharacteristic;
        public final UUID securityWriteCharacteristic;
        public final UUID securityReadCharacteristic;

        ServiceUuids(String prefix) {
            // Only the first six hex digits of the prefix are used, and the next two become the
            // index. For example, V2's prefix bd4ac700 gives the service
            // bd4ac700-0b45-11e3-8ffd-0800200c9a66 and the read characteristic
            // bd4ac702-0b45-11e3-8ffd-0800200c9a66.
            String base = prefix.substring(0, 6);
            service = uuid(base, 0);
            writeCharacteristic = uuid(base, 1);
            readCharacteristic = uuid(base, 2);
            securityWriteCharacteristic = uuid(base, 3);
            securityReadCharacteristic = uuid(base, 4);
        }

        private static UUID uuid(String base, int n) {
            return UUID.fromString(String.format("%s%02x-0b45-11e3-8ffd-0800200c9a66", base, n));
        }
    }
}
