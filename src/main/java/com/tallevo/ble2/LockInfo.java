/*
 * Holds what is known about one lock: its upper-cased id, Bluetooth address, handshake key and
 * slot, serial number, and firmware versions. It can be saved to JSON and rebuilt from it. refresh
 * starts a single background RefreshTask per instance. The task queries the lock through the agent
 * according to its LockType, assembles a composite firmware string, stamps lastUpdated and stores
 * the instance in the peripheral cache. notifyListeners then posts the outcome to every listener
 * on the main thread and clears refreshTask, so a new refresh can start. refreshAndWait wraps that
 * cycle with a latch-based listener, so callers can block on it.
 */
package com.tallevo.ble2;

import android.bluetooth.BluetoothAdapter;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.tallevo.Logger;
import com.tallevo.LoggerFactory;
import com.tallevo.ble2.proto.UnityHostLockInfo;
import com.tallevo.util.Data;
import com.tallevo.util.ThreadUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class LockInfo implements PeripheralInfo {
    public static final Logger logger = LoggerFactory.getLogger(LockInfo.class);

    public interface Listener {
        void onLockInfoUpdated(LockInfo lockInfo, Exception e);
    }

    /**
     * Lock models. Their integer codes come from declaration order (Unknown=0 through Callisto=4),
     * except for UnityGen1, which overrides getIntType to return 1001. valueOf(int) maps those
     * codes back.
     */
    public enum LockType {
        Unknown(),
        Helios(),
        Jupiter(),
        Europa() {
            @Override
            public boolean supportsDoorState() {
                return true;
            }
        },
        Callisto() {
            @Override
            public boolean supportsDoorState() {
                return true;
            }
        },
        UnityGen1() {
            @Override
            public int getIntType() {
                return 1001;
            }
            @Override
            public boolean supportsDoorState() {
                return true;
            }
            @Override
            public boolean isModule() {
                return true;
            }
        };

        LockType() {
        }

        public int getIntType() {
            return ordinal();
        }

        /**
         * Reverses getIntType. Any code other than 1-4 or 1001, including 0, gives Unknown.
         */
        public static LockType valueOf(int i) {
            switch (i) {
                default:
                    return Unknown;
                case 1:
                    return Helios;
                case 2:
                    return Jupiter;
                case 3:
                    return Europa;
                case 4:
                    return Callisto;
                case 1001:
                    return UnityGen1;
            }
        }

        /*
         * isModule - returns true for devices that are not a "traditional" smartlock
         */
        @Deprecated
        public boolean isModule() {
            return false;
        }

        /**
         * Compares declaration order, not getIntType. UnityGen1 (ordinal 5) is therefore at least
         * every other type, and Unknown is at least only itself.
         */
        public boolean isAtLeast(LockType rhs) {
            return this.ordinal() >= rhs.ordinal();
        }

        @Deprecated
        /*
         * supportsDoorState - older locks don't support door events
         */
        public boolean supportsDoorState() {
            return false;
        }
    }

    /**
     * Always stored upper-cased by both constructors, so ids that differ only in letter case
     * compare equal.
     */
    public String lockId;
    public int handshakeKeyIndex;

    public String bluetoothAddress;
    public String fullFirmwareVersion = "unknown";
    public Date lastUpdated;
    /**
     * Guarded by this instance's monitor through the synchronized add, remove and notify methods.
     */
    public Set<Listener> listeners = new HashSet<>();
    /**
     * Non-null while a refresh is in flight. refresh uses it to refuse a second concurrent task,
     * and notifyListeners resets it.
     */
    public Runnable refreshTask;
    public String serialNumber;
    public byte[] handshakeKey;
    public String armFirmwareVersion;
    public String bluetoothFirmwareVersion;

    public LockInfo(String lockId) {
        if (lockId == null) {
            throw new IllegalArgumentException("LockId cannot be null inside LockInfo constructor");
        } else {
            this.lockId = lockId.toUpperCase();
        }
    }

    /**
     * Inner class, so it updates the enclosing LockInfo. It does so through the static helpers,
     * which take the instance explicitly.
     */
    public class RefreshTask implements Runnable {

        public AugustBluetoothAgent agent;
        public LockType lockType;

        public RefreshTask(AugustBluetoothAgent agent, LockType lockType) {
            this.agent = agent;
            this.lockType = lockType;
        }

        /**
         * Returns "gitHash-arm-bt". Only Helios and Jupiter query a git hash. Callisto, and Europa
         * without Z-Wave, set the arm part to "undefined", so for those the result is
         * "undefined-undefined-" followed by the stored Bluetooth version. Unknown matches no case
         * and leaves armFirmwareVersion at its previous value.
         */
        public final String buildFirmwareVersion() throws BluetoothException, InterruptedException, JSONException {
            String armVersion = "undefined";
            String gitHash = "undefined";
            switch (lockType) {
                case Helios:
                case Jupiter:
                    gitHash = (String) agent.sendGetStatusAndWait("GIT_HASH");
                    armVersion = (String) agent.sendGetStatusAndWait("ARM_VERSION");
                    setArmFirmwareVersion(LockInfo.this, armVersion);
                    break;
                case Europa:
                    // On Europa the arm field holds the Z-Wave module version, which is why
                    // getZwaveFirmwareVersion returns the same field.
                    if (agent.sendGetZWaveEnabledAndWait()) {
                        armVersion = (String) agent.sendGetStatusAndWait("ZWAVE_VERSION");
                        setArmFirmwareVersion(LockInfo.this, armVersion);
                    } else {
                        setArmFirmwareVersion(LockInfo.this, armVersion);
                    }
                    break;
                case Callisto:
                    setArmFirmwareVersion(LockInfo.this, armVersion);
                    break;

                // The host firmware arrives as a number inside the lock-info JSON and is converted
                // to a version string before being stored as the arm version.
                case UnityGen1: {
                    JSONObject obj = agent.sendGetUnityHostLockInfoAndWait();
                    long firmwareInt = obj.getLong("hostFirmwareVersion");
                    armVersion = UnityHostLockInfo.getYaleFirmwareSemver(firmwareInt);
                    setArmFirmwareVersion(LockInfo.this, armVersion);
                    break;
                }
            }

            // Get required specific fields out of the lock info
            String btVersion = bluetoothFirmwareVersionOf(LockInfo.this);

            // Format the different hardware versions together
            String hwVersion = String.format("%s-%s-%s", gitHash, armFirmwareVersionOf(LockInfo.this), btVersion);

            return hwVersion;
        }

        @Override
        public void run() {
            try {
                // Runs on a background thread. Any exception from the queries, including JSON
                // parsing, is caught below and handed to listeners instead of propagating.
                LockInfo.getLogger().info("Refreshing LockInfo over Bluetooth for lock {}", lockIdOf(LockInfo.this));

                // Build the firmware version from info queried from the lock
                setFullFirmwareVersion(LockInfo.this, buildFirmwareVersion());

                // Set the current date as the lastUpdatedTime
                setLastUpdated(LockInfo.this, new Date());
                // The cache is updated before listeners are told, so anything woken by the
                // notification sees the refreshed entry.
                PeripheralInfoCache.getInstance().putPeripheralInfo(LockInfo.this);
                LockInfo.getLogger().info("Finished refreshing LockInfo over Bluetooth for lock {}", lockIdOf(LockInfo.this));
                finishRefresh(LockInfo.this, null);
            } catch (Exception e) {
                // On failure, fullFirmwareVersion and lastUpdated keep their old values, but
                // fields set partway through, such as the arm version, stay changed.
                finishRefresh(LockInfo.this, e);
            }
        }
    }

    public static String lockIdOf(LockInfo l) {
        return l.lockId;
    }

    public static Logger getLogger() {
        return LockInfo.logger;
    }

    public static String setFullFirmwareVersion(LockInfo l, String firmwareVersion) {
        l.fullFirmwareVersion = firmwareVersion;
        return l.fullFirmwareVersion;
    }

    public static Date setLastUpdated(LockInfo l, Date lastUpdated) {
        l.lastUpdated = lastUpdated;
        return l.lastUpdated;
    }

    public static void finishRefresh(LockInfo l, Exception error) {
        l.notifyListeners(error);
    }

    public static String armFirmwareVersionOf(LockInfo l) {
        return l.armFirmwareVersion;
    }

    public static String setArmFirmwareVersion(LockInfo l, String armFirmwareVersion) {
        l.armFirmwareVersion = armFirmwareVersion;
        return l.armFirmwareVersion;
    }

    public static String bluetoothFirmwareVersionOf(LockInfo l) {
        return l.bluetoothFirmwareVersion;
    }

    /**
     * Parses exactly 32 hex characters, two per byte, into a 16-byte array. Any other length
     * throws AssertionError before anything is parsed.
     */
    public static byte[] handshakeKey(String handshakeKeyHex) {
        if (handshakeKeyHex.length() != 16 * 2) {
            throw new AssertionError("Key is not 16 bit!");
        }

        int l = handshakeKeyHex.length();
        byte[] data = new byte[l / 2];
        // Each pair forms one byte, with the high nibble first. For example, "A5" gives (10 << 4)
        // + 5 = 165, which is stored as the byte -91.
        for (int i = 0; i < l; i += 2) {
            data[i / 2] = (byte) ((Character.digit(handshakeKeyHex.charAt(i), 16) << 4)
                    + Character.digit(handshakeKeyHex.charAt(i + 1), 16));
        }
        return data;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public String getArmFirmwareVersion() {
        return armFirmwareVersion;
    }

    @Override
    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getBluetoothFirmwareVersion() {
        return bluetoothFirmwareVersion;
    }

    /**
     * Get a composite firmware version from all of the different
     * firmware/hardware components, delimited by '-'
     */
    public String getFullFirmwareVersion() {
        return fullFirmwareVersion;
    }

    public byte[] getHandshakeKey() {
        return handshakeKey;
    }

    public int getHandshakeKeyIndex() {
        return handshakeKeyIndex;
    }

    public String getLockId() {
        return lockId;
    }

    @Override
    public String getPeripheralId() {
        return getLockId();
    }

    @Override
    public PeripheralType getPeripheralType() {
        return PeripheralType.Lock;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    // Same value as getArmFirmwareVersion
    public String getZwaveFirmwareVersion() {
        return armFirmwareVersion;
    }

    /**
     * Each listener is called later on the main thread, not inside this lock. Clearing refreshTask
     * here is what allows the next refresh call to start a task.
     */
    public final synchronized void notifyListeners(final Exception error) {
        for (final Listener listener : listeners) {
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLockInfoUpdated(LockInfo.this, error);
                }
            });
        }
        refreshTask = null;
    }

    /**
     * A LockInfo counts as complete once a refresh has succeeded, or once it was loaded from JSON
     * that carried a non-zero lastUpdatedMillis.
     */
    public boolean isComplete() {
        return lastUpdated != null;
    }

    /**
     * Only one task runs at a time. A call made while one is running is dropped, but it still
     * benefits from that run's notification if it registered a listener.
     */
    public synchronized void refresh(AugustBluetoothAgent agent, LockType lockType) {
        if (refreshTask == null) {
            logger.info("Starting background task to get LockInfo from the lock over Bluetooth");
            refreshTask = new RefreshTask(agent, lockType);
            ThreadUtil.runNowInBackground(refreshTask);
        } else {
            logger.info("refresh called when we're already running a refreshTask. This call will be ignored");
        }
    }

    /**
     * Single-use listener that records the error and releases its latch. It lets refreshAndWait
     * turn the asynchronous notification into a blocking call.
     */
    private static class RefreshWaiter implements Listener {
        public CountDownLatch latch = new CountDownLatch(1);
        public Exception error;

        @Override
        public void onLockInfoUpdated(LockInfo lockInfo, Exception e) {
            this.error = e;
            this.latch.countDown();
        }
    }

    /**
     * The waiter is registered before refresh is called, so a task that finishes quickly cannot
     * notify before the waiter is listening.
     */
    public void refreshAndWait(AugustBluetoothAgent agent, LockType lockType) throws BluetoothException, InterruptedException {
        RefreshWaiter waiter = new RefreshWaiter();
        addListener(waiter);
        refresh(agent, lockType);
        // Waits without a timeout until the main-thread notification runs. It therefore must not
        // be called on the main thread, which would block the very thread that delivers the
        // callback.
        waiter.latch.await();
        removeListener(waiter);
        if (waiter.error != null) {
            if (waiter.error instanceof BluetoothException) {
                throw (BluetoothException) waiter.error;
            } else if (waiter.error instanceof InterruptedException) {
                throw (InterruptedException) waiter.error;
            } else {
                // Errors other than BluetoothException or InterruptedException, such as
                // JSONException, are only logged, and the method returns normally.
                logger.error("Unhandled exception inside LockInfo.refreshAndWait", waiter.error);
            }
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setBluetoothAddress(String address) {
        // Null and empty strings both clear the address to null.
        if (address == null || address.isEmpty()) {
            logger.warn("Setting Bluetooth address to be null for lockId {}", lockId);
            bluetoothAddress = null;
        } else {
            // An address that fails the platform check is still accepted, only with a warning. The
            // check runs on the address as given, before it is upper-cased.
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                logger.warn("Bluetooth address '{}' appears to be incorrect. It might not work", address);
            }
            String newAddr = address.toUpperCase();
            if (!newAddr.equals(bluetoothAddress)) {
                logger.warn("Changing the Bluetooth address for lockId {} from oldAddress = '{}' to newAddress = '{}'", lockId, bluetoothAddress, address.toUpperCase());
            }
            bluetoothAddress = newAddr;
        }
    }

    public void setBluetoothFirmwareVersion(String version) {
        bluetoothFirmwareVersion = version;
        logger.info("LockId {} is running Bluetooth firmware version {}", lockId, version);
    }

    public void setHandshakeKey(String handshakeKeyHex, int handshakeKeyIndex) {
        // The new key is parsed inside this log call, so a key of the wrong length throws here,
        // before handshakeKey or handshakeKeyIndex change.
        logger.debug("Changing handshake key at slot {} from {} to {}", handshakeKeyIndex, AugustEncryption.Companion.getLoggableHandshakeKey(handshakeKey), AugustEncryption.Companion.getLoggableHandshakeKey(handshakeKey(handshakeKeyHex)));
        handshakeKey = handshakeKey(handshakeKeyHex);
        this.handshakeKeyIndex = handshakeKeyIndex;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        logger.info("LockId {} has serial number {}", lockId, serialNumber);
    }

    /**
     * The key and its index are written only when a key exists, and lastUpdatedMillis only when
     * set. The JSON constructor maps the missing entries back to a null key, index 0, and a null
     * date.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lockId", lockId);
        json.put("bluetoothAddress", bluetoothAddress);
        if (handshakeKey != null) {
            json.put("handshakeKey", Data.bytesToHex(handshakeKey));
            json.put("handshakeKeyIndex", handshakeKeyIndex);
        }
        if (lastUpdated != null) {
            json.put("lastUpdatedMillis", lastUpdated.getTime());
        }
        json.put("serialNumber", serialNumber);
        json.put("chip1FirmwareVersion", armFirmwareVersion);
        json.put("chip2FirmwareVersion", bluetoothFirmwareVersion);

        return json;
    }

    /**
     * Unlike the String constructor, this one has no null check of its own. A missing lockId makes
     * getString throw JSONException.
     */
    public LockInfo(JSONObject json) throws JSONException {
        lockId = json.getString("lockId").toUpperCase();
        // optString returns "" for a missing entry, so these string fields come back empty rather
        // than null when absent from the JSON.
        bluetoothAddress = json.optString("bluetoothAddress");
        String keyHex = json.optString("handshakeKey");
        if (!keyHex.isEmpty()) {
            handshakeKey = Data.hexToBytes(keyHex);
            handshakeKeyIndex = json.getInt("handshakeKeyIndex");
        } else {
            handshakeKey = null;
            handshakeKeyIndex = 0;
        }
        // optLong returns 0 for a missing entry, and 0 is read as never updated, so isComplete
        // stays false.
        long lastUpdatedLong = json.optLong("lastUpdatedMillis");
        if (lastUpdatedLong != 0) {
            lastUpdated = new Date(lastUpdatedLong);
        } else {
            lastUpdated = null;
        }
        serialNumber = json.optString("serialNumber");
        armFirmwareVersion = json.optString("chip1FirmwareVersion");
        bluetoothFirmwareVersion = json.optString("chip2FirmwareVersion");
    }
}
