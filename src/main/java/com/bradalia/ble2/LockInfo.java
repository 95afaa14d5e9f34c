/*
 * Holds the connection details and firmware versions of one lock, keyed by an upper-cased lock id,
 * and refreshes those versions over Bluetooth. A refresh stores a new inner RefreshTask in
 * refreshTask, which acts as a busy flag, and runs it in the background. The task chooses which
 * status queries to send from the lock's capabilities, stamps lastUpdated, puts the object in
 * PeripheralInfoCache and then notifies every listener, which also clears refreshTask.
 * refreshAndWait blocks on that same flow through a one-shot latch listener. toJson and the JSON
 * constructor round-trip the id, address, handshake key, timestamp, serial number and two firmware
 * versions.
 */
package com.bradalia.ble2;

import android.bluetooth.BluetoothAdapter;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.OtaConstants;
import com.bradalia.ble2.proto.UnityHostLockInfo;
import com.bradalia.util.Data;
import com.bradalia.util.ThreadUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds info about the Bluetooth MAC address and other things needed to connect.
 */
public class LockInfo implements PeripheralInfo
{
    /**
     * Callback for the end of a refresh: exceptionIfFailed is null on success and otherwise holds
     * the exception that stopped the task. Each call is posted through
     * ThreadUtil.runLaterOnMainThread, not made inline.
     */
    public interface Listener
    {
        void onLockInfoUpdated(LockInfo info, Exception exceptionIfFailed);
    }

    /**
     * Ordinals double as the integer type codes, except for UnityGen1, whose getIntType returns
     * 1001. valueOf(int) maps the codes back, and any other code, including 0 and 7, gives
     * Unknown. Declaration order therefore matters: inserting or reordering constants changes both
     * the codes and isAtLeast.
     */
    @Deprecated
    public enum LockType
    {
        Unknown,

        Helios,

        Jupiter,

        Europa
        {
            @Override
            public boolean supportsDoorState()
            {
                return true;
            }
        },

        Callisto
        {
            @Override
            public boolean supportsDoorState()
            {
                return true;
            }
        },

        Titan,

        Terra,

        UnityGen1
        {

            @Override
            public boolean supportsDoorState()
            {
                return true;
            }

            @Override
            public boolean isModule()
            {
                return true;
            }

            @Override
            public int getIntType()
            {
                return 1001;
            }
        };

        public int getIntType()
        {
            return ordinal();
        }

        public static LockType valueOf(int intType)
        {
            switch ( intType )
            {
                case 1001:
                    return UnityGen1;
                case 1:
                    return Helios;
                case 2:
                    return Jupiter;
                case 3:
                    return Europa;
                case 4:
                    return Callisto;
                case 5:
                    return Titan;
                case 6:
                    return Terra;
            }

            return Unknown;
        }

        @Deprecated
        public boolean isModule()
        {
            return false;
        }
        @Deprecated
        public boolean supportsDoorState()
        {
            return false;
        }

        /**
         * Compares declaration order, not int codes: UnityGen1 (ordinal 7, code 1001) is at least
         * every type, and Unknown is at least only itself.
         */
        public boolean isAtLeast(LockType lockType)
        {
            return this.ordinal() >= lockType.ordinal();
        }

    }


    public static final Logger LOGGER = LoggerFactory.getLogger(LockInfo.class);
    public static final String VERSION_UNDEFINED = "undefined";
    public static final String VERSION_UNKNOWN   = "unknown";

    /**
     * Guarded by this object's monitor in addListener, removeListener and notifyListeners; being a
     * set, it keeps one entry for a listener that is added twice.
     */
    public Set<Listener>   listeners               = new HashSet<Listener>();
    /**
     * Read by the refresh task; when false, the task sends no queries and only sets the secondary
     * version to "unknown". refreshAndWait overwrites it on every call.
     */
    public boolean         queryBluetoothEnabled   = true;

    /**
     * Both constructors store it upper-cased, so ids that differ only in case name the same lock.
     */
    public String  lockId;
    public String  bluetoothAddress;
    public byte[]  handshakeKey;
    public int     handshakeKeyIndex;
    /**
     * Null until a refresh completes or a JSON record with a non-zero timestamp is loaded;
     * isComplete depends only on this.
     */
    public Date    lastUpdated;
    /**
     * Also returned by getSecondaryFirmwareVersion and getZwaveFirmwareVersion; the refresh task
     * sets it in every capability branch.
     */
    public String  armFirmwareVersion          = VERSION_UNKNOWN;
    public String  bluetoothFirmwareVersion    = VERSION_UNKNOWN;
    public String  serialNumber;


    /**
     * These three are set only by the refresh task and are neither written by toJson nor read by
     * the JSON constructor, so a loaded record keeps VERSION_UNKNOWN here.
     */
    public String  tertiaryFirmwareVersion     = VERSION_UNKNOWN;
    public String quaternaryFirmwareVersion    = VERSION_UNKNOWN;
    public String  quinaryFirmwareVersion      = VERSION_UNKNOWN;



    /**
     * Non-null while a refresh is running. refresh treats it as the busy flag and notifyListeners
     * clears it, so every outcome of the task must reach notifyListeners or later refreshes are
     * ignored.
     */
    public Runnable refreshTask;

    public LockInfo(String lockId)
    {
        // Checked first so that the upper-casing below cannot fail; for example, "ab12" is stored
        // as "AB12".
        if ( lockId == null )
        {
            throw new IllegalArgumentException("LockId cannot be null inside LockInfo constructor");
        }

        this.lockId = lockId.toUpperCase();
    }


    public synchronized void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    public String getArmFirmwareVersion()
    {
        return this.armFirmwareVersion;
    }

    @Override
    public String getBluetoothAddress()
    {
        return bluetoothAddress;
    }
    public String getBluetoothFirmwareVersion() {
        return bluetoothFirmwareVersion;
    }


    public byte[] getHandshakeKey()
    {
        return this.handshakeKey;
    }

    public int getHandshakeKeyIndex()
    {
        return handshakeKeyIndex;
    }


    public String getLockId()
    {
        return this.lockId;
    }

    @Override
    public String getPeripheralId()
    {
        return getLockId();
    }

    @Override
    public PeripheralType getPeripheralType()
    {
        return PeripheralType.Lock;
    }

    public String getPrimaryFirmwareVersion() { return bluetoothFirmwareVersion; }
    public String getSecondaryFirmwareVersion() {
        return armFirmwareVersion;
    }
    public String getSerialNumber() {
        return serialNumber;
    }
    public String getTertiaryFirmwareVersion() {
        return this.tertiaryFirmwareVersion;
    }

    /**
     * Binary executable for Z-Wave.
     */
    public String getZwaveFirmwareVersion()
    {
        return this.armFirmwareVersion;
    }


    /**
     * True once lastUpdated is set, even if the firmware fields still hold "unknown" or empty
     * strings.
     */
    public boolean isComplete()
    {
        // NOTE: This does NOT check the Bluetooth address.  The LockID is all that is necessary here.
        return this.lastUpdated != null;
    }


    /**
     * Posts one callback per listener instead of calling them directly, so listeners run after
     * this method returns and outside the monitor. Clearing refreshTask here, under the same lock
     * that refresh uses, lets the next refresh start.
     */
    public final synchronized void notifyListeners(final Exception exceptionOrNull)
    {
        for ( final LockInfo.Listener listener : listeners )
        {
            ThreadUtil.runLaterOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onLockInfoUpdated(LockInfo.this, exceptionOrNull);
                }
            });
        }

        this.refreshTask = null;
    }

    /**
     * An inner class, so each task updates its enclosing LockInfo through LockInfo.this, using the
     * agent and capabilities captured when refresh created it.
     */
    public class RefreshTask implements Runnable
    {
        public AugustBluetoothAgent agent;
        public LockType type;
        public BleLockCapabilities capabilities;

        public RefreshTask(AugustBluetoothAgent agent, LockType lockType, BleLockCapabilities capabilities)
        {
            this.agent = agent;
            type = lockType;
            this.capabilities = capabilities;
        }

        /**
         * Exact, case-sensitive match against three fixed strings. A null hash throws, and run
         * reports that as a failed refresh.
         */
        public final boolean isLegacyGitHash(String armFirmwareGitHash)
        {
            return  armFirmwareGitHash.equals("1b5bfedc") ||
                    armFirmwareGitHash.equals("788113bb") ||
                    armFirmwareGitHash.equals("403286da");
        }

        /**
         * Takes the first matching branch in this order: the first-lock check, the named two-chip
         * pair, a GNP host-CPU secondary chip, an enabled Z-Wave radio, then a fallback split by
         * concurrent BLE count and the module flag. Every branch sets armFirmwareVersion; the
         * other slots change only where a branch sets them. Each query blocks on an agent round
         * trip, and any failure or missing JSON key escapes to run.
         */
        public final void refreshFirmwareVersions(BleLockCapabilities capabilities) throws BluetoothException, InterruptedException, JSONException
        {
            String chipSecondary = capabilities.getChipSecondary();
            String chipThird = capabilities.getChipTertiary();
            String chipFourth = capabilities.getChipQuaternary();
            String chipFifth = capabilities.getChipQuinary();

            if ( capabilities.isFirstAugustLock() )
            {
                String armFirmwareGitHash = (String) this.agent.sendGetStatusAndWait("GIT_HASH");

                // A legacy hash becomes "0.0.0" and skips the ARM_VERSION query; any other hash
                // costs a second round trip.
                if ( isLegacyGitHash(armFirmwareGitHash) )
                {
                    setArmFirmwareVersion(LockInfo.this, "0.0.0");
                }
                else
                {
                    setArmFirmwareVersion(LockInfo.this, (String) this.agent.sendGetStatusAndWait("ARM_VERSION"));
                }
            }
            else if ( "yalest1".equals(chipSecondary) && "yalest2".equals(chipThird) )
            {
                setArmFirmwareVersion(LockInfo.this, (String) this.agent.sendGetStatusAndWait("ARM_VERSION"));
                setTertiaryFirmwareVersion(LockInfo.this, (String) this.agent.sendGetStatusAndWait("ZWAVE_VERSION"));
            }
            else if ( capabilities.isSupportsGNP() && chipSecondary != null && capabilities.getChipSecondary().contains("hostcpu".toLowerCase()))
            {
                // A single request returns every host-CPU version. Targets 2 to 4 fill the
                // tertiary to quinary slots only when the matching chip name contains a host CPU;
                // other slots keep their previous values.
                JSONObject fw = this.agent.sendGetUnityHostLockFWVersionsAndWait();

                // Each version is built from its mp and test numbers; getLong throws JSONException
                // if a key is absent, which fails the whole refresh.
                setArmFirmwareVersion(LockInfo.this, UnityHostLockInfo.getHostCPUSemver(fw.getLong("mainCPUmpVersion"),
                                                                         fw.getLong("mainCPUtestVersion")));

                if ( chipThird != null && OtaConstants.containsHostCPU(chipThird))
                {
                    setTertiaryFirmwareVersion(LockInfo.this, UnityHostLockInfo.getHostCPUSemver(fw.getLong("target2mpVersion"),
                                                                             fw.getLong("target2testVersion")));
                }

                if ( chipFourth != null && OtaConstants.containsHostCPU(chipFourth))
                {
                    setQuaternaryFirmwareVersion(LockInfo.this, UnityHostLockInfo.getHostCPUSemver(fw.getLong("target3mpVersion"),
                                                                             fw.getLong("target3testVersion")));
                }

                if ( chipFifth != null && OtaConstants.containsHostCPU(chipFifth))
                {
                    setQuinaryFirmwareVersion(LockInfo.this, UnityHostLockInfo.getHostCPUSemver(fw.getLong("target4mpVersion"),
                                                                             fw.getLong("target4testVersion")));
                }
            }
            else if ( capabilities.isZwaveEnabled() && this.agent.sendGetZWaveEnabledAndWait() )
            {
                //-- Z-Wave Locks
                String zwaveFirmware = (String) this.agent.sendGetStatusAndWait("ZWAVE_VERSION");

                setArmFirmwareVersion(LockInfo.this, zwaveFirmware);
            }
            else
            {
                // A count below 2, including 0, sends the plain ARM_VERSION query; the module
                // checks apply only from 2 upward.
                if ( capabilities.getConcurrentBle() < 2 )
                {
                    setArmFirmwareVersion(LockInfo.this, (String) this.agent.sendGetStatusAndWait("ARM_VERSION"));
                }
                else if ( capabilities.isModule() )
                {
                    // GNP-capable modules read the firmware-versions packet; other modules read
                    // hostFirmwareVersion from the host lock info, which is converted by a
                    // different helper.
                    if ( capabilities.isSupportGNP() )
                    {
                        JSONObject fw = this.agent.sendGetUnityHostLockFWVersionsAndWait();

                        setArmFirmwareVersion(LockInfo.this, UnityHostLockInfo.getYaleChinaFirmwareSemver(fw.getLong("mainCPUmpVersion"),
                                                                                           fw.getLong("mainCPUtestVersion")));
                    }
                    else
                    {
                        JSONObject lockInfo = this.agent.sendGetUnityHostLockInfoAndWait();
                        setArmFirmwareVersion(LockInfo.this, UnityHostLockInfo.getYaleFirmwareSemver(lockInfo.getLong("hostFirmwareVersion")));
                    }

                }
                else
                {
                    // No query applies, so the secondary and tertiary slots get the literal
                    // "unknown", the same text as VERSION_UNKNOWN.
                    setArmFirmwareVersion(LockInfo.this, "unknown");

                    setTertiaryFirmwareVersion(LockInfo.this, "unknown");
                }
            }
        }

        /**
         * Both normal completion and any Exception end in failRefresh, which notifies listeners
         * and clears refreshTask; success passes null. The cache write follows setLastUpdated, so
         * the entry cached here is already complete. An exception from the cache write still
         * reaches listeners as the failure.
         */
        @Override
        public void run()
        {
            try
            {
                getLogger().info("Refreshing LockInfo over Bluetooth for lock {}", lockIdOf(LockInfo.this));

                // With querying off, no Bluetooth traffic is sent, yet the refresh still counts as
                // done and is cached.
                if ( shouldQueryBluetooth(LockInfo.this) )
                {
                    refreshFirmwareVersions(capabilities);
                }
                else
                {
                    setArmFirmwareVersion(LockInfo.this, "unknown");
                }

                getLogger().debug("Loaded firmware versions for lock {}", lockIdOf(LockInfo.this));

                setLastUpdated(LockInfo.this, new Date());

                PeripheralInfoCache.getInstance().putPeripheralInfo(LockInfo.this);

                getLogger().info("Finished refreshing LockInfo over Bluetooth for lock {}", lockIdOf(LockInfo.this));

                // A null reason reports success to listeners.
                failRefresh(LockInfo.this, null);
            }
            catch ( Exception reason )
            {
                failRefresh(LockInfo.this, reason);
            }
        }
    }

    /**
     * These static helpers read or write a field of the given instance, and each setter returns
     * the value it wrote.
     */
    public static String lockIdOf(LockInfo lockInfo) {
        return lockInfo.lockId;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static boolean shouldQueryBluetooth(LockInfo lockInfo) {
        return lockInfo.queryBluetoothEnabled;
    }

    public static String setArmFirmwareVersion(LockInfo lockInfo, String availableVersion) {
        lockInfo.armFirmwareVersion = availableVersion;
        return availableVersion;
    }

    public static Date setLastUpdated(LockInfo lockInfo, Date lastUpdated) {
        lockInfo.lastUpdated = lastUpdated;
        return lastUpdated;
    }

    /**
     * Only forwards to notifyListeners, where null means success.
     */
    public static void failRefresh(LockInfo lockInfo, Exception e) {
        lockInfo.notifyListeners(e);
    }

    public static String setTertiaryFirmwareVersion(LockInfo lockInfo, String availableVersion) {
        lockInfo.tertiaryFirmwareVersion = availableVersion;
        return availableVersion;
    }

    public static String setQuaternaryFirmwareVersion(LockInfo lockInfo, String availableVersion) {
        lockInfo.quaternaryFirmwareVersion = availableVersion;
        return availableVersion;
    }

    public static String setQuinaryFirmwareVersion(LockInfo lockInfo, String availableVersion) {
        lockInfo.quinaryFirmwareVersion = availableVersion;
        return availableVersion;
    }

    /**
     * Starts a background refresh unless one is already running.
     */
    public synchronized void refresh(AugustBluetoothAgent agent, LockType lockType, BleLockCapabilities capabilities)
    {
        // Synchronized with notifyListeners, so checking and setting refreshTask cannot interleave
        // with the task clearing it. An ignored call's arguments are dropped, but its registered
        // listeners are still notified when the running task ends.
        if ( refreshTask != null )
        {
            LOGGER.info("refresh called when we're already running a refreshTask. This call will be ignored");
        }
        else
        {
            LOGGER.info("Starting background task to get LockInfo from the lock over Bluetooth");
            // Set before the hand-off, so a second call sees the refresh as running even before
            // the task starts.
            refreshTask = new RefreshTask(agent, lockType, capabilities);
            ThreadUtil.runNowInBackground(refreshTask);
        }
    }


    /**
     * Blocking!
     */
    public void refreshAndWait(AugustBluetoothAgent agent, LockType lockType, BleLockCapabilities capabilities) throws BluetoothException, InterruptedException
    {
        // Always queries Bluetooth.
        refreshAndWait(agent, lockType, capabilities, true);
    }

    /**
     * Blocking!
     */
    public void refreshAndWait(AugustBluetoothAgent agent, LockType lockType, BleLockCapabilities capabilities, boolean queryBluetooth) throws BluetoothException, InterruptedException
    {
        // Stored on the object, so a task that is already running and has not yet reached its
        // check reads this value as well.
        this.queryBluetoothEnabled = queryBluetooth;


        // One-shot listener: its latch opens on the first callback and keeps the exception that
        // callback carried.
        class AwaitingListener implements LockInfo.Listener
        {
            public CountDownLatch latch = new CountDownLatch(1);
            public Exception exceptionIfFailed;

            @Override
            public void onLockInfoUpdated(LockInfo info, Exception exceptionIfFailed)
            {
                this.exceptionIfFailed = exceptionIfFailed;
                latch.countDown();
            }
        }


        AwaitingListener listener = new AwaitingListener();
        // Registered before refresh so the completion callback cannot be missed. If a refresh is
        // already running, this call waits for that one instead of starting its own.
        this.addListener(listener);
        this.refresh(agent, lockType, capabilities);
        // Blocks with no time limit until the posted callback counts the latch down.
        listener.latch.await();

        // TODO: We should have some sort of timeout here in case a Listener never gets called for some reason.

        this.removeListener(listener);

        // Bluetooth and interruption failures are rethrown unchanged; any other exception, such as
        // a JSONException from a missing field, is only logged, and the caller returns normally.
        if ( listener.exceptionIfFailed != null )
        {
            if ( listener.exceptionIfFailed instanceof BluetoothException )
            {
                throw (BluetoothException) listener.exceptionIfFailed;
            }
            else if ( listener.exceptionIfFailed instanceof InterruptedException )
            {
                throw (InterruptedException) listener.exceptionIfFailed;
            }
            else
            {
                LOGGER.error("Unhandled exception inside LockInfo.refreshAndWait", listener.exceptionIfFailed);
            }
        }
    }


    public synchronized void removeListener(Listener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void setBluetoothAddress(String bluetoothAddress)
    {
        // Null and empty both clear the address. A non-empty value is stored upper-cased even when
        // BluetoothAdapter.checkBluetoothAddress rejects it, with only a warning; for example,
        // "a1:b2:c3:d4:e5:f6" is stored as "A1:B2:C3:D4:E5:F6".
        if ( bluetoothAddress != null && !bluetoothAddress.isEmpty() )
        {
            if ( !BluetoothAdapter.checkBluetoothAddress(bluetoothAddress))
            {
                LOGGER.warn("Bluetooth address '{}' appears to be incorrect. It might not work", bluetoothAddress);
            }

            String oldAddress   = this.bluetoothAddress;
            String newAddress   = bluetoothAddress.toUpperCase();

            // Compared after upper-casing, so setting the same address in lower case logs nothing,
            // while the first set from null always logs a change.
            if ( !newAddress.equals(oldAddress))
            {
                LOGGER.warn("Changing the Bluetooth address for lockId {} from oldAddress = '{}' to newAddress = '{}'",
                            lockId, oldAddress, bluetoothAddress.toUpperCase());
            }

            this.bluetoothAddress = newAddress;
        }
        else
        {
            LOGGER.warn("Setting Bluetooth address to be null for lockId {}", lockId);

            this.bluetoothAddress = null;
        }
    }

    public void setBluetoothFirmwareVersion(String version) {
        this.bluetoothFirmwareVersion = version;
        LOGGER.info("LockId {} is running Bluetooth firmware version {}", this.lockId, version);
    }

    /**
     * Logs both keys through getLoggableHandshakeKey rather than as raw bytes. The array reference
     * is stored as given, so later changes made through the caller's array show up here.
     */
    public void setHandshakeKey(byte[] handshakeKey, int index)
    {
        LOGGER.debug("Changing handshake key at slot {} from {} to {}", index, AugustEncryption.getLoggableHandshakeKey(this.handshakeKey), AugustEncryption.getLoggableHandshakeKey(handshakeKey));

        this.handshakeKey       = handshakeKey;
        this.handshakeKeyIndex  = index;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        LOGGER.info("LockId {} has serial number {}", this.lockId, serialNumber);
    }


    /**
     * The key and its index are written together, and only when a key exists; lastUpdatedMillis is
     * written only when it is set. A null address or serial number drops its key, because
     * org.json's put removes a key whose value is null. chip1 holds the arm version and chip2 the
     * Bluetooth version.
     */
    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("lockId", this.lockId);
        json.put("bluetoothAddress", this.bluetoothAddress);

        if ( this.handshakeKey != null )
        {
            json.put("handshakeKey", Data.bytesToHex(this.handshakeKey));
            json.put("handshakeKeyIndex", this.handshakeKeyIndex);
        }

        if ( this.lastUpdated != null )
        {
            json.put("lastUpdatedMillis", this.lastUpdated.getTime());
        }

        json.put("serialNumber", this.serialNumber);

        json.put("chip1FirmwareVersion", this.armFirmwareVersion);
        json.put("chip2FirmwareVersion", this.bluetoothFirmwareVersion);

        return json;
    }


    /**
     * Inverse of toJson. Absent optional keys read back as empty strings, not null; an absent or
     * zero timestamp leaves the object incomplete. A non-empty handshakeKey makes
     * handshakeKeyIndex required, and a missing lockId throws JSONException.
     */
    public LockInfo(JSONObject json) throws JSONException
    {
        this.lockId = json.getString("lockId").toUpperCase();
        this.bluetoothAddress = json.optString("bluetoothAddress");

        String handshakeKeyHexData = json.optString("handshakeKey");

        if ( !handshakeKeyHexData.isEmpty() )
        {
            this.handshakeKey      = Data.hexToBytes(handshakeKeyHexData);
            this.handshakeKeyIndex = json.getInt("handshakeKeyIndex");
        }
        else
        {
            this.handshakeKey       = null;
            this.handshakeKeyIndex  = 0;
        }

        long lastUpdatedMillis = json.optLong("lastUpdatedMillis");
        if ( lastUpdatedMillis != 0 )
        {
            this.lastUpdated = new Date(lastUpdatedMillis);
        }
        else
        {
            this.lastUpdated = null;
        }

        this.serialNumber               = json.optString("serialNumber");

        // These replace the VERSION_UNKNOWN defaults with "" when the key is absent.
        this.armFirmwareVersion         = json.optString("chip1FirmwareVersion");
        this.bluetoothFirmwareVersion   = json.optString("chip2FirmwareVersion");

        // TODO: We need to add support for the secondary, tertiary, and quaternary firmware revisions.
    }
}
