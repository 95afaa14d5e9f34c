/*
 * Defines a Room database over a single DeviceCapability table at schema version 6, with
 * RoomConverters applied to field types that SQLite cannot store directly. Callers reach rows
 * through the abstract DAO accessor, which Room implements. The nested Migrations class has one
 * step per version bump, and each step adds columns with ALTER TABLE. getMigrations hands these
 * steps to a database builder, so a file at version 1 is upgraded through 1→2→3→4→5→6 in turn.
 */
package com.bradalia.luna.database;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.utils.RoomConverters;

/**
 * When a schema location is configured, exportSchema makes Room's compiler write each version's
 * schema to a file.
 */
@Database(
        entities = {
                DeviceCapability.class,
        },
        version = DeviceCapabilityDatabase.VERSION,
        exportSchema = true
)
@TypeConverters({RoomConverters.class})
public abstract class DeviceCapabilityDatabase extends RoomDatabase {

    // Must be a compile-time constant because the annotation reads it. Raising it needs a matching
    // Migration in getMigrations, or Room has no path to upgrade files at the old version.
    static final int VERSION = 6;
    public static final String DB_NAME = "DeviceCapabilityDatabase";

    public abstract DeviceCapabilityDao deviceCapabilityDao();

    public static final class Migrations {

        public static final Migration migration1To2 = new Migration(1, 2) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // The column names contain ::, so they are wrapped in backticks, which SQLite
                // needs to accept them as identifiers. Existing rows receive the DEFAULT value,
                // here 0.
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::hasDock`" + " INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::hasFloodlight`" + " INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::canManageIndoorChime`" + " INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::supportsBLE`" + " INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::supportsChime`" + " INTEGER DEFAULT 0");
                // Text columns added in this step give existing rows an empty string.
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::resolutionQuality`" + " TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::isBatteryPowered`" + " INTEGER DEFAULT 0");
                // REAL stores a floating-point value, and old rows start at 0.
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::minVoltage`" + " REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::installInstructionsURL`" + " TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`doorbell::troubleshootingURL`" + " TEXT DEFAULT ''");
            }
        };

        public static final Migration migration2To3 = new Migration(2,3) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // After the Java escapes, the SQL default is an array in text form holding three
                // mode names, so every row that already exists gets all three modes.
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::hostLock::operatingModes`" + " TEXT DEFAULT '[\"NORMAL\",\"VACATION\",\"PRIVACY\"]'");
            }
        };

        public static final Migration migration3To4 = new Migration(3,4) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::hasIntegratedWiFi`" + " INTEGER DEFAULT 0");
                // This column defaults to '[]', an empty list in text form, while the other text
                // columns in this step default to ''.
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::wifiFrequency`" + " TEXT DEFAULT '[]'");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::batteryType`" + " TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::lockPositionDetection`" + " TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::calibrationType`" + " TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::hasQRCode`" + " INTEGER DEFAULT 0");
            }
        };

        /**
         * Kept even though it changes nothing, because Room chains migrations by exact version
         * pairs. Without a 4→5 step, a version-4 file could not reach 6.
         */
        public static final Migration migration4To5 = new Migration(4,5) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // No schema change between versions 4 and 5.
            }
        };

        public static final Migration migration5To6 = new Migration(5, 6) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // Existing rows get an empty chipset string.
                database.execSQL("ALTER TABLE " + "DeviceCapability" + " ADD COLUMN " + "`lock::chipset`" + " TEXT DEFAULT ''");

            }
        };

        /**
         * Builds a new array on each call, ordered by start version. Room picks steps by their
         * version pairs, so this order does not decide the upgrade path.
         */
        public static Migration[] getMigrations() {
            return new Migration[]{
                    migration1To2,
                    migration2To3,
                    migration3To4,
                    migration4To5,
                    migration5To6
            };
        }
    }
}
