/*
 * Turns lock operations into encoded command buffers through AugustLockProtocol and hands them to
 * one AugustBluetoothConnection. A command is either queued with a callback, in which case the
 * PendingCommand is returned, or queued and blocked on through enqueueCommandAndWait. Most senders
 * follow the same order: prepare a buffer, let a protocol encoder fill it, check the returned code
 * with validateResult, then wrap and enqueue, so an encoding failure throws before anything is
 * queued. The agent also registers itself on the connection, caches the latest lock and door state
 * from GetStatus packets and from successful lock actions, and posts changes and disconnection to
 * its Listener set through ThreadUtil.runLaterOnMainThread. Changes to the listener set and the
 * packet and state callbacks all synchronize on the agent, while the cached state fields are plain
 * public fields.
 */
package com.bradalia.ble2;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.proto.OtaCluster;
import com.bradalia.ble2.proto.OtaStatusResponse;
import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.proto.JovianOtaProtocol;
import com.bradalia.util.ThreadUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As an AugustBluetoothConnection.Listener this object receives the state and packet callbacks
 * that the constructor registers on the connection.
 */
public class AugustBluetoothAgent implements AugustBluetoothConnection.Listener, AugustBluetoothManager.GenericBluetoothConnection {
    public static final Logger logger = LoggerFactory.getLogger(AugustBluetoothAgent.class);

    /**
     * Sixty seconds in two units. The seconds form bounds the CountDownLatch wait in
     * createWifiSetupCommandPackets and the milliseconds form is the PendingCommand timeout of its
     * last packet, so both give up at about the same moment.
     */
    public static final long SIXTY_SEC_TIMEOUT__SEC = 60L;
    public static final long SIXTY_SEC_TIMEOUT__MS = TimeUnit.SECONDS.toMillis(SIXTY_SEC_TIMEOUT__SEC);
    public static final long TWENTY_SEC_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20);
    /**
     * Timeout for credential learn mode of any type other than 1, and for every credential
     * removal.
     */
    public static final long RFID_TIME_OUT = TimeUnit.SECONDS.toMillis(30);
    /**
     * Timeout for credential learn mode of type 1, which also keeps the connection open.
     */
    public static final long FINGERPRINT_TIME_OUT = TimeUnit.SECONDS.toMillis(90);
    /**
     * Applied to the command queued by sendFactoryReset, overriding the PendingCommand default.
     */
    public static final long EXTENDED_FACTORY_RESET_TIME_OUT = TimeUnit.SECONDS.toMillis(30);

    public final byte protocolVersion = 4;

    /**
     * Identity-based set: listeners are matched by reference, not equals(). Adding the same
     * instance twice keeps one entry, while two equal but distinct instances are both kept.
     * Changes go through the synchronized addListener and removeListener, and the callbacks that
     * iterate the set synchronize on the same agent, so the set is not modified while they loop
     * over it.
     */
    public Set<Listener> listeners = Collections.newSetFromMap(new IdentityHashMap<Listener, Boolean>());

    public AugustBluetoothConnection connection;

    /**
     * Last known door and lock state. Both are null until a GetStatus packet arrives; lockState is
     * also written by sendLockAction and setRecentLockState, and neither of those writes notifies
     * listeners.
     */
    public DoorState doorState;
    public LockState lockState;
    public LockInfo.LockType lockType;
    public BleLockCapabilities lockCapabilities;
    public LockInfo lockInfo;

    /**
     * Copied once from the capabilities in the constructor. When true, the keypad and lock or door
     * status senders give their PendingCommand DEFAULT_UNITY_TIMEOUT_RESPONSE_MS instead of the
     * PendingCommand default.
     */
    public boolean isModule;


    /**
     * Stores the lock description and capabilities and registers this agent on the connection, so
     * from then on the connection delivers state changes to onConnectionStateChanged and packets
     * to onReceivedPacket. capabilities must be non-null, because isModule is read from it right
     * away.
     */
    @VisibleForTesting
    public AugustBluetoothAgent(LockInfo lockInfo, AugustBluetoothConnection bluetoothConnection, LockInfo.LockType lockType, BleLockCapabilities capabilities) {
        this.lockInfo = lockInfo;
        connection = bluetoothConnection;
        this.lockType = lockType;
        this.lockCapabilities = capabilities;
        this.isModule = capabilities.isModule();
        connection.addListener(this);
    }

    /**
     * Synchronized on the agent, like removeListener and the callbacks that iterate listeners.
     */
    public synchronized void addListener(Listener l) {
        listeners.add(l);
    }

    public AugustBluetoothConnection connection() {
        return connection;
    }

    /**
     * Encodes the SSID and password into one parameter block, cuts it into nine 12-byte slices,
     * wraps each slice as a DATA_CHANNEL packet and queues all nine. It then blocks until the lock
     * acknowledges the final slice. Only that final acknowledgement is awaited; errors on the
     * first eight are only logged. Returns the acknowledgement packet, or throws
     * BluetoothException when it does not arrive within sixty seconds or when the final command
     * reports an error.
     */
    public JSONObject createWifiSetupCommandPackets(final String ssid, final String password) throws
            BluetoothException, InterruptedException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBufferForWifiSetupParam();
        // Each parameter buffer is one byte longer than the encoded string, and allocateDirect
        // zero-fills it, so a zero byte always follows the text. For example, the SSID "home"
        // takes 4 bytes in a 5-byte buffer.
        ByteBuffer paramSSID = ByteBuffer.allocateDirect(ssid.getBytes().length + 1);
        ByteBuffer paramPwd = ByteBuffer.allocateDirect(password.getBytes().length + 1);

        List<ByteBuffer> packets = new ArrayList<>();

        paramSSID.put(ssid.getBytes());
        paramPwd.put(password.getBytes());
        // Flag bit 0b100 is set only when the password is non-empty; an empty password sends flags
        // of zero.
        byte flags = (TextUtils.isEmpty(password)) ? (byte) 0b000 : (byte) 0b100;

        // Offset, slice and total length are all zero: the whole parameter block is encoded in one
        // call here and is cut into slices later in this method.
        byte result = AugustLockProtocol.augLockWifiSetupParams(inmsg,
                paramSSID,
                paramPwd,
                flags,
                (byte) 0, //offset
                (byte) 0, //slice
        (byte) 0); // total len
        AugustLockProtocol.validateResult(result);

        byte[] encodedParam = new byte[AugustLockProtocol.WIFI_PARAMS_SIZE];
        // Copies WIFI_PARAMS_SIZE bytes out of inmsg, starting at its current position. The loop
        // below reads 9 × 12 = 108 bytes of this array, so it must hold at least that many or the
        // put throws IndexOutOfBoundsException.
        inmsg.get(encodedParam);

        byte[] slice = new byte[AugustLockProtocol.PACKET_SIZE];
        ByteBuffer inMsgSlice = ByteBuffer.allocateDirect(12);
        ByteBuffer outMsgSlice = ByteBuffer.allocateDirect(AugustLockProtocol.PACKET_SIZE);

        int offset = 0;
        // Nine packets, each carrying 12 bytes of the encoded block.
        int slices = 9; // number of packets

        // Slice numbers count down: the first packet is tagged 8, the next 7, and the last is
        // tagged 0, which is the index the final watcher waits for. flip makes the 12 bytes just
        // written readable from position 0 by the encoder. Both working buffers are cleared at the
        // end of each pass so the next slice starts at position 0 again.
        for (int i = 0; i <= slices - 1; i++) {
            inMsgSlice.put(encodedParam, offset, 12);
            ((Buffer) inMsgSlice).flip();
            offset += 12;

            result = AugustLockProtocol.augLockCmdWiFiSetup(outMsgSlice, (byte) (slices - 1 - i), inMsgSlice);
            AugustLockProtocol.validateResult(result);

            // Each slice is copied into its own heap buffer, because outMsgSlice is cleared and
            // rewritten on the next pass. Storing outMsgSlice itself would leave every list entry
            // holding the same bytes.
            outMsgSlice.get(slice);
            ByteBuffer outmsg = ByteBuffer.allocate(AugustLockProtocol.PACKET_SIZE);
            outmsg.put(slice);
            packets.add(outmsg);

            ((Buffer) inMsgSlice).clear();
            ((Buffer) outMsgSlice).clear();
        }

        // Every packet except the last is queued with a watcher that only marks Acknowledge
        // replies and a callback that only logs errors. Nothing here waits on them, so the method
        // moves straight on to the last packet.
        for (int i = 0; i < (packets.size() - 1); i++) {
            ResponseWatcher.OneResponse oneResponse = new ResponseWatcher.OneResponse("WifiSetupParamSent") {
                @Override
                public void onPacketReceived(JSONObject packet) throws JSONException {
                    // Null packets are ignored. A packet that lacks a header or a magic field
                    // throws JSONException out of the watcher.
                    if (packet != null) {
                        JSONObject jsonObject = packet.getJSONObject("header");
                        String msg = jsonObject.getString("magic");
                        if ("Acknowledge".equals(msg)) {
                            acknowledged = true;
                        }
                    }
                }
            };
            // Errors on intermediate packets go to logResponseError, which only logs them.
            AugustBluetoothConnection.ResponseCallback handler = (packet, e) -> {
                logResponseError(packet, e);
            };
            PendingCommand pendingCommand = new PendingCommand("WifiSetupParamSent",
                    packets.get(i),
                    AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                    oneResponse,
                    handler);
            connection.enqueueCommand(pendingCommand, false);
        }

        // The latch is released either by the acknowledgement with index "0" or by
        // countDownOnError when the final command reports an exception. mPacket is set only in the
        // first case, which is how the two outcomes are told apart after the wait.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<JSONObject> mPacket = new AtomicReference<>();

        ResponseWatcher.OneResponse oneResponse = new ResponseWatcher.OneResponse("WifiSetupParamSent") {
            @Override
            public void onPacketReceived(JSONObject packet) throws JSONException {
                if (packet != null) {
                    JSONObject jsonObject = packet.getJSONObject("header");
                    String msg = jsonObject.getString("magic");
                    String index = jsonObject.getString("index");
                    // Only an Acknowledge with index "0", the last slice tagged by the loop above,
                    // completes the wait; acknowledgements for other indices fall through.
                    if ("Acknowledge".equals(msg) && index.equals("0")) {
                        acknowledged = true;
                        mPacket.set(packet);
                        latch.countDown();
                    }
                }
            }
        };

        // On an error for the final packet the latch is released at once, instead of waiting out
        // the full sixty seconds.
        AugustBluetoothConnection.ResponseCallback handler = (packet, e) -> {
            countDownOnError(latch, packet, e);
        };

        PendingCommand pendingCommand = new PendingCommand("WifiSetupParamSent",
                packets.get(packets.size() - 1),
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                oneResponse, handler);
        // Matches the sixty-second latch wait below.
        pendingCommand.setTimeout(SIXTY_SEC_TIMEOUT__MS);
        connection.enqueueCommand(pendingCommand, false);

        // The boolean returned by await is ignored. A timeout and an error both leave mPacket null
        // and end in the same BluetoothException, so callers cannot tell them apart.
        latch.await(SIXTY_SEC_TIMEOUT__SEC, TimeUnit.SECONDS);
        if (mPacket.get() == null) {
            throw new BluetoothException("Exception for last packet");
        } else {
            return mPacket.get();
        }
    }

    /**
     * Reads HOMEKIT_PAIRING_STATE and writes HOMEKIT_ADVT_ENABLED = 0 only when the pairing state
     * is 0; for any other pairing state nothing is sent. Both steps block, and
     * sendSetParameterAndWait throws if the lock echoes any value other than 0.
     */
    public void disableHomeKitAdvertisingAndWait() throws BluetoothException, InterruptedException {
        int pairingState = sendGetParameterAndWait("HOMEKIT_PAIRING_STATE");
        if (pairingState == 0) {
            // Pairing isn't Enabled anyway.  Disable the advertisement
            sendSetParameterAndWait("HOMEKIT_ADVT_ENABLED", 0);
        }
    }

    public LockInfo getLockInfo() {
        return lockInfo;
    }

    public DoorState getRecentDoorState() {
        return doorState;
    }

    public LockState getRecentLockState() {
        return lockState;
    }

    /**
     * True once the connection's state field is Disabled, the same state that makes
     * onConnectionStateChanged post onDisconnected to listeners.
     */
    public boolean isDisabled() {
        return connection.state == AugustBluetoothConnection.State.Disabled;
    }

    /**
     * Shared encoder for the three magnetometer helpers below. complete and abort cannot both be
     * set, and neither can be combined with a door or lock state. That leaves three legal calls:
     * an update (states given, both flags false), a complete, or an abort. A null state encodes as
     * 0x0, and initiate selects byte 1 when true and 3 when false. The command is queued on
     * DATA_CHANNEL with the given callback and returned without waiting.
     */
    public final PendingCommand sendMagnetometerCalibration(DoorState doorState, LockState lockState, boolean initiate, boolean complete, boolean abort, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        if (complete && abort) {
            throw new IllegalArgumentException("Error - cannot validate and reset at the same time");
        }
        // Example: complete = true with a non-null doorState throws here, before anything is
        // logged or encoded.
        if ((complete || abort) && (doorState != null || lockState != null)) {
            throw new IllegalArgumentException("Error - cannot update magnetometer information while committing or resetting");
        }

        logger.info("Sending MagCal command with info:\nDoor: {}\nLock: {}\nisManual: {}\nValidate: {}\nReset: {}",
                doorState,
                lockState,
                initiate,
                complete,
                abort);

        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdCalibrateMag(inmsg,
                (doorState != null) ? doorState.toMagCalByte() : (byte) 0x0, // doorData
                (lockState != null) ? lockState.toMagCalByte() : (byte) 0x0, // lockData
                (byte) (!initiate ? 3 : 1), //  isManual
                (byte) (complete ? 0x01 : 0x0), // validate
                (byte) (abort ? 0x01 : 0x0)  // reset
        );
        AugustLockProtocol.validateResult(result);

        // No watcher is given, so the response goes straight to responseCallback.
        PendingCommand pendingCommand = new PendingCommand("MagCal", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseCallback);
        connection.enqueueCommand(pendingCommand, false);
        return pendingCommand;
    }

    /**
     * Only the move into Disabled is acted on; every other new state is ignored. Each listener's
     * onDisconnected is posted separately through ThreadUtil.runLaterOnMainThread rather than
     * called inside this synchronized block.
     */
    @Override
    public synchronized void onConnectionStateChanged(AugustBluetoothConnection.State oldState, AugustBluetoothConnection.State newState) {
        switch (newState) {
            case Disabled:
                logger.info("AugustBluetoothAgent for lock {} is now disabled.", lockInfo.getLockId());
                for (final Listener l : listeners) {
                    ThreadUtil.runLaterOnMainThread(() -> l.onDisconnected(AugustBluetoothAgent.this));
                }
                break;
        }
    }

    /**
     * Examines only packets whose header command is GetStatus. Within those, only the LOCK_STATE,
     * DOOR_STATE and DOOR_LOCK_STATE statuses update the cached fields, and each update is
     * followed by one listener notification per listener. Any exception, whether from a missing
     * JSON key or from parsing a state string, is swallowed, so a malformed packet leaves the
     * cache unchanged and produces no notification.
     */
    @Override
    public synchronized void onReceivedPacket(JSONObject packet) {
        try {
            String command = packet.getJSONObject("header").getString("command");
            if ("GetStatus".equals(command)) {
                JSONObject payload = packet.getJSONObject("payload");
                String status = payload.getString("status");
                switch (status) {
                    case "LOCK_STATE":
                        // This local hides the field. Because it is effectively final, each posted
                        // lambda captures this exact value, even if the field changes again before
                        // the listener runs.
                        LockState lockState = LockState.fromString(payload.getString("value"));
                        this.lockState = lockState;
                        logger.info("The LockState has changed to {}.  Informing Listeners.", lockState);

                        for (final Listener l : listeners) {
                            ThreadUtil.runLaterOnMainThread(() -> l.onLockStateChanged(lockState));
                        }
                        break;
                    case "DOOR_STATE":
                        // Same pattern as LOCK_STATE: the cache is written before the posts, so a
                        // listener that reads getRecentDoorState sees the new value.
                        DoorState doorState = DoorState.fromString(payload.getString("value"));
                        this.doorState = doorState;
                        logger.info("The door state has changed to {}. Informing listeners", doorState);

                        for (final Listener l : listeners) {
                            ThreadUtil.runLaterOnMainThread(() -> l.onDoorStateChanged(doorState));
                        }
                        break;
                    case "DOOR_LOCK_STATE":
                        // Both states are parsed before either field is written, so if one string
                        // fails to parse, neither cached field changes.
                        LockState lState = LockState.fromString(payload.getString("lockState"));
                        DoorState dState = DoorState.fromString(payload.getString("doorState"));
                        this.lockState = lState;
                        this.doorState = dState;
                        logger.info("The DoorState and LockState has changed to {}|{}.  Informing Listeners.", dState, lState);

                        // Only the combined callback fires here; onLockStateChanged and
                        // onDoorStateChanged are not called for this status.
                        for (final Listener l : listeners) {
                            ThreadUtil.runLaterOnMainThread(() -> l.onDoorAndLockStateChanged(dState, lState));
                        }
                        break;
                }
            }
        } catch (Exception ignored) {

        }
    }

    public synchronized void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Queues the command that clears every keypad code and returns without waiting; the result
     * reaches responseCallback. Module locks get the Unity timeout, and all others keep the
     * PendingCommand default.
     */
    public PendingCommand sendClearAllKeyCodes(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdClearAllKeypadKeys(bfr);

        AugustLockProtocol.validateResult(result);
        PendingCommand pendingCommand = new PendingCommand("KeyCode_ClearAll", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseCallback);
        if (isModule) {
            pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(pendingCommand, false);
        return pendingCommand;
    }

    /**
     * keycode must be 4 to 6 decimal digits (see keycodeToBytes). It is packed into a 7-byte
     * buffer and encoded together with the slot number.
     */
    public PendingCommand sendClearKeyCode(String keycode, int slot, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer keycodeEncoded = ByteBuffer.allocateDirect(7);
        keycodeEncoded.put(keycodeToBytes(keycode));
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdClearKeypadKey(bfr, keycodeEncoded, slot);

        AugustLockProtocol.validateResult(result);
        PendingCommand pendingCommand = new PendingCommand("KeyCode_Clear", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseCallback);
        if (isModule) {
            pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(pendingCommand, false);
        return pendingCommand;
    }

    /**
     * slot must be non-negative and endTime must not be earlier than startTime; equal times are
     * accepted. slot and type are narrowed to a byte, so values above 255 wrap, for example 256
     * becomes 0. pinAction is always 0xff here, and the extended Unity timeout is applied whatever
     * isModule says.
     */
    public PendingCommand sendCredentialSchedule(int slot, int type, int startTime, int endTime, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        if (slot < 0) {
            throw new IllegalArgumentException(String.format("slot value %d, slot < 0 is illegal argument for set credential's schedule", slot));
        }
        if (endTime < startTime) {
            throw new IllegalArgumentException("end time occurs before start time");
        }
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();

        byte pinAction = (byte) 0xff;
        byte access = (byte) slot;
        byte userType = (byte) type;

        byte result = AugustLockProtocol.augSetAccessSchedule(bfr, access, pinAction, userType, startTime, endTime);
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("KeyCode_Access", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseCallback);
        pendingCommand.setTimeout(PendingCommand.EXTENDED_UNITY_TIMEOUT_RESPONSE_MS);
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * The zero check runs first, so index 0 gets its own message and the indices actually accepted
     * are 1 to 0x1FF (511). The request goes out on SECURITY_CHANNEL. The reply is accepted only
     * if its top-level command field equals SEC_RESPONSE_HK_BLANK_BYTES; a different command, or a
     * reply without that field, throws BluetoothMessagingException.
     */
    public void sendDeleteHandshakeKeyAndWait(int index) throws BluetoothException, InterruptedException {
        if (index == 0) {
            throw new IllegalArgumentException("Deleting handshake key at index 0 is not allowed. Without this key, there is a risk that nobody would be able to connect to the lock");
        }
        if (index < 0 || index > 0x1FF) {
            throw new IllegalArgumentException(String.format("Handshake key index %d is outside of the permissible range [0,%d]", index, 0x1FF));
        }
        logger.info("Deleting handshake key at index {}", index);

        ByteBuffer indexBuffer = AugustLockProtocol.prepareCommandBuffer();
        int result = AugustLockProtocol.augLockCmdSecurityDeleteHandshakeKey(indexBuffer, index);
        AugustLockProtocol.validateResult(result);

        JSONObject response = connection.enqueueCommandAndWait("SEC_HK_BLANK_BYTES", indexBuffer, AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL, false, new ResponseWatcher.AnyResponse());
        String status;
        try {
            // The command is read from the top level of the reply, not from a header object as in
            // sendOtaCreateAssetAndWait.
            status = response.getString("command");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
        if (!status.equals("SEC_RESPONSE_HK_BLANK_BYTES")) {
            throw new BluetoothMessagingException("Got response %s to command SEC_HK_BLANK_BYTES", status);
        }
    }

    /**
     * resetType is narrowed to one byte. The watcher finishes on a plain Acknowledge, so the
     * callback can fire as soon as the lock acknowledges. Nothing is returned, so the caller
     * learns the outcome only through callback.
     */
    public void sendFactoryReset(int resetType, AugustBluetoothConnection.ResponseCallback callback) throws BluetoothException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte typeByte = (byte) resetType;
        byte result = AugustLockProtocol.augLockFactoryReset(inmsg, typeByte);
        AugustLockProtocol.validateResult(result);
        ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("FactoryReset");
        responseHandler.setShouldFinishOnAcknowledge(true);
        PendingCommand factoryReset = new PendingCommand("FactoryReset",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                responseHandler,
                callback);
        factoryReset.setTimeout(EXTENDED_FACTORY_RESET_TIME_OUT); // Factory Reset can take much longer than the default timeout
        connection.enqueueCommand(factoryReset, false);
    }

    /**
     * Reads RELOCK_SEC and enriches the payload before the caller sees it, adding
     * secondsAfterUnlock (the low 16 bits) and instantEnabled. It reverses the packing done by
     * sendSetAutoLockDuration. Examples: raw 0x001E001E has a nonzero upper word, giving
     * instantEnabled false and 30 seconds; raw 0x0000001E on a doorsense lock gives instantEnabled
     * true and 30 seconds; raw 0 gives 0 and false.
     */
    public PendingCommand sendGetAutoLockDuration(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        AugustBluetoothConnection.ResponseCallback wrappedCallback = new AugustBluetoothConnection.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response, BluetoothException exception) {
                if (response != null) {
                    try {
                        JSONObject payload = response.getJSONObject("payload");
                        int duration = payload.getInt("value");
                        boolean hasInstantLocking = false;
                        if (duration == 0) {
                            duration = 0;  // We really don't need to do anything here...
                        } else {
                            // For doorsense locks an empty upper word means onetouch locking
                            if (getLockCapabilities(AugustBluetoothAgent.this).isSupportsDoorsense() && (~0xFFFF & duration) == 0) {
                                hasInstantLocking = true;
                            }
                            duration = duration & 0xFFFF;  // Only the lower word holds the delay
                        }
                        logger.info("Got Autolock Settings: delay = {}, instantAutoLock = {}", duration, hasInstantLocking);
                        payload.put("secondsAfterUnlock", duration);
                        payload.put("instantEnabled", hasInstantLocking);
                        // The callback receives the original response object, which now carries
                        // the two added payload keys.
                        responseCallback.onResponse(response, exception);

                    } catch (JSONException e) {
                        // A missing payload or value key becomes a null response with a
                        // BluetoothMessagingException, so the caller sees a failure rather than a
                        // partial result.
                        responseCallback.onResponse(null, new BluetoothMessagingException("JSONException when parsing Auto-Lock response", e));
                    }
                } else {
                    // We likely had some kind of exception, so just let the response hit our original callback.
                    responseCallback.onResponse(response, exception);
                }
            }
        };

        return sendGetParameter("RELOCK_SEC", wrappedCallback);
    }

    /**
     * Asks for the combined DOOR_LOCK_STATE status; the StatusResponse watcher waits for that
     * status name. Like the other lock and door status queries, it passes true as the enqueue
     * flag, while most other commands pass false.
     */
    public void sendGetDoorAndLockState(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        logger.info("Getting Status {}", "DOOR_LOCK_STATE");
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetStatus(inmsg, "DOOR_LOCK_STATE");
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.StatusResponse statusResponse = new ResponseWatcher.StatusResponse("DOOR_LOCK_STATE");
        PendingCommand doorLockStateCommand = new PendingCommand("DOOR_LOCK_STATE",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                statusResponse,
                responseCallback);
        if (isModule) {
            doorLockStateCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(doorLockStateCommand, true);
    }

    /**
     * Same flow as sendGetDoorAndLockState, asking only for DOOR_STATE.
     */
    public void sendGetDoorState(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        logger.info("Getting Status {}", "DOOR_STATE");

        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetStatus(inmsg, "DOOR_STATE");
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.StatusResponse statusResponse = new ResponseWatcher.StatusResponse("DOOR_STATE");

        PendingCommand doorStateCommand = new PendingCommand("DOOR_STATE",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                statusResponse,
                responseCallback);
        if (isModule) {
            doorStateCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(doorStateCommand, true);
    }

    /**
     * The packet listener is attached before the command is queued, so no early packet is missed,
     * and the command itself has no callback. The listener collects packets for up to 3000 ms, and
     * the result is accepted only if it contains LockEventPacket0.
     */
    @Deprecated
    public JSONObject sendGetLockEventAndWait() throws BluetoothException, InterruptedException {
        LockEventPacketListener lockEventPacketListener = new LockEventPacketListener();
        connection.addListener(lockEventPacketListener);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetLockEvent(inmsg);
        AugustLockProtocol.validateResult(result);
        connection.enqueueCommand("GetLockEvent", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, null);
        JSONObject lockEvent = lockEventPacketListener.waitForResponses(3000L);
        // The listener is detached before the result is checked, so it is removed whether or not
        // LockEventPacket0 arrived.
        connection.removeListener(lockEventPacketListener);

        if (lockEvent.optJSONObject("LockEventPacket0") != null) {
            return lockEvent;
        } else {
            throw new BluetoothMessagingException("GetLockEvent did not return a LockEventPacket0.  This incomplete LockEvent data should not be uploaded");
        }
    }

    /**
     * Requests the "LOCK_STATE" status. The response is passed to the callback.
     *
     * @throws BluetoothException
     */
    public void sendGetLockState(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        logger.info("Getting Status {}", "LOCK_STATE");
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetStatus(inmsg, "LOCK_STATE");
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.StatusResponse statusResponse = new ResponseWatcher.StatusResponse("LOCK_STATE");
        // Queued under the name GetStatus, whereas the door queries use the status name itself as
        // the command name.
        PendingCommand lockStateCommand = new PendingCommand("GetStatus",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                statusResponse,
                responseCallback);
        if (isModule) {
            lockStateCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(lockStateCommand, true);
    }

    /**
     * Blocks until a GetLog response arrives and returns the whole packet without parsing it.
     */
    public JSONObject sendGetLogAndWait() throws BluetoothException, InterruptedException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetLog(inmsg);
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.OneResponse oneResponse = new ResponseWatcher.OneResponse("GetLog");

        return connection.enqueueCommandAndWait("GetLog", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, oneResponse);
    }

    /**
     * Non-blocking form of sendGetParameterAndWait: there is no watcher and no check of the echoed
     * name, and the raw response goes to handler. The queued command is returned so the caller can
     * track it.
     */
    public PendingCommand sendGetParameter(String parameter, AugustBluetoothConnection.ResponseCallback handler) throws BluetoothException {
        logger.info("Getting parameter {}", parameter);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetParameter(inmsg, parameter);
        AugustLockProtocol.validateResult(result);

        PendingCommand getParameter = new PendingCommand("GetParameter",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                handler);
        connection.enqueueCommand(getParameter, false);

        return getParameter;
    }

    /**
     * Blocks for the reply and checks that the echoed payload param matches the requested name.
     * For example, asking for ZWAVE_ENABLED and getting a reply for RELOCK_SEC throws
     * BluetoothMessagingException. Returns payload.value as an int; a missing or non-numeric value
     * is wrapped into BluetoothMessagingException.
     */
    public int sendGetParameterAndWait(String parameter) throws BluetoothException, InterruptedException {
        logger.info("Getting parameter {}", parameter);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetParameter(inmsg, parameter);
        AugustLockProtocol.validateResult(result);

        JSONObject response = connection.enqueueCommandAndWait("GetParameter", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false);
        try {
            String retrievedParam = response.getJSONObject("payload").getString("param");
            if (!parameter.equals(retrievedParam)) {
                throw new BluetoothMessagingException("Got response for param = '%s' in response to command to get param '%s'", retrievedParam, parameter);
            }
            return response.getJSONObject("payload").getInt("value");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    /**
     * Generic status request, queued with flag false and with no module timeout, unlike the
     * dedicated lock and door queries.
     */
    public PendingCommand sendGetStatus(String status, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        logger.info("Getting status {}", status);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetStatus(inmsg, status);
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.StatusResponse statusResponse = new ResponseWatcher.StatusResponse(status);

        PendingCommand getStatus = new PendingCommand("GetStatus",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                statusResponse,
                responseCallback);
        connection.enqueueCommand(getStatus, false);

        return getStatus;
    }

    /**
     * Returns payload.value as a plain Object because its JSON type depends on which status was
     * asked for, so callers must cast. The echoed status name must match the request, or
     * BluetoothMessagingException is thrown.
     */
    public Object sendGetStatusAndWait(String status) throws BluetoothException, InterruptedException {
        logger.info("Getting status {}", status);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdGetStatus(inmsg, status);
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.StatusResponse statusResponse = new ResponseWatcher.StatusResponse(status);

        JSONObject response = connection.enqueueCommandAndWait("GetStatus", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, statusResponse);
        try {
            String retrievedStatus = response.getJSONObject("payload").getString("status");
            if (!status.equals(retrievedStatus)) {
                throw new BluetoothMessagingException("Got response for status = '%s' in response to command to get status '%s'", retrievedStatus, status);
            }
            return response.getJSONObject("payload").get("value");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    /**
     * Always uses the Unity timeout, whatever isModule says. No watcher is given, so the raw
     * response reaches the callback.
     */
    public PendingCommand sendGetUnityHostLockFWVeriosn(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockGetUnityLockFWVersions(inmsg);
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("UnityLockFWVersions",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                responseCallback);
        pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Blocks, then returns only the payload's unityLockFWVersions object; if that object is
     * missing, BluetoothMessagingException is thrown.
     */
    public JSONObject sendGetUnityHostLockFWVersionsAndWait() throws BluetoothException, InterruptedException {
        String status = "UnityLockFWVersions";
        logger.info("Getting status {}", status);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockGetUnityLockFWVersions(inmsg);
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.OneResponse statusResponse = new ResponseWatcher.OneResponse(status);

        JSONObject response = connection.enqueueCommandAndWait(status, inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, statusResponse);
        try {
            return response.getJSONObject("payload").getJSONObject("unityLockFWVersions");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    /**
     * Non-blocking twin of sendGetUnityHostLockInfoAndWait, with the Unity timeout and no watcher.
     */
    public PendingCommand sendGetUnityHostLockInfo(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockGetUnityHostLockInfo(inmsg);
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("UnityHostLockInfo",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                responseCallback);
        pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Blocks, then returns only the payload's unityHostInfo object; if that object is missing,
     * BluetoothMessagingException is thrown.
     */
    public JSONObject sendGetUnityHostLockInfoAndWait() throws BluetoothException, InterruptedException {
        String status = "UnityHostLockInfo";
        logger.info("Getting status {}", status);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockGetUnityHostLockInfo(inmsg);
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.OneResponse statusResponse = new ResponseWatcher.OneResponse(status);

        JSONObject response = connection.enqueueCommandAndWait(status, inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, statusResponse);
        try {
            return response.getJSONObject("payload").getJSONObject("unityHostInfo");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    public PendingCommand sendGetUnityKeyCode(@IntRange(from = 1, to = 0xFFFF) int keyCodeIndex, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        String status = "UnityGetKeyCode";
        logger.info("Getting status {}", status);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockGetUnityKeyCode(inmsg, keyCodeIndex);
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.OneResponse statusResponse = new ResponseWatcher.OneResponse(status);

        PendingCommand pendingCommand = new PendingCommand(status,
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                statusResponse,
                responseCallback);
        pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    public PendingCommand sendGetUnityParams(@Size(min = 1, max = 4) Set<UnityParameterIndex> params, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        ByteBuffer paramsToCheck = ByteBuffer.allocateDirect(params.size());
        for (UnityParameterIndex param : params) {
            paramsToCheck.put(param.getLockCommKey());
        }

        byte result = AugustLockProtocol.augLockGetUnityParameters(inmsg, paramsToCheck, (byte) params.size());
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("GetUnity",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                responseCallback);
        pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Thin wrapper that returns the raw WIFI_STATUS value, whose type is whatever the payload
     * holds.
     */
    public Object sendGetWifiEnabledAndWait() throws BluetoothException, InterruptedException {
        return sendGetStatusAndWait("WIFI_STATUS");
    }

    public PendingCommand sendGetZWaveEnabled(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        return sendGetParameter(
                "ZWAVE_ENABLED", responseCallback);
    }

    /**
     * Returns true only when the value is exactly 1; 0 or any other value gives false.
     */
    public boolean sendGetZWaveEnabledAndWait() throws BluetoothException, InterruptedException {
        int zwaveEnabledResult = sendGetParameterAndWait("ZWAVE_ENABLED");
        return zwaveEnabledResult == 1;
    }

    /**
     * Builds a one-byte payload holding only the command code and delegates to the two-argument
     * form. The null check must come before getByteValue, so a null command gives
     * IllegalArgumentException rather than NullPointerException.
     */
    public JSONObject sendJupiterOtaCommandAndWait(JovianOtaProtocol.Commands command) throws BluetoothException, InterruptedException, IllegalArgumentException {
        if (command == null) {
            throw new IllegalArgumentException("Command cannot be null");
        }

        ByteBuffer inMsg = ByteBuffer.wrap(new byte[]{command.getByteValue()});

        return sendJupiterOtaCommandAndWait(command, inMsg);
    }

    /**
     * Sends on JUPITER_OTA_COMMAND_CHANNEL, using the command's toString as the queued name, and
     * accepts any response as the reply.
     */
    public JSONObject sendJupiterOtaCommandAndWait(JovianOtaProtocol.Commands command, ByteBuffer payload) throws BluetoothException, InterruptedException {
        ResponseWatcher.AnyResponse responseWatcher = new ResponseWatcher.AnyResponse();

        if (command == null) {
            throw new IllegalArgumentException("Command cannot be null");
        }

        if (payload == null) {
            throw new IllegalArgumentException("payload cannot be null");
        }

        return connection.enqueueCommandAndWait(command.toString(),
                payload,
                AugustBluetoothConnection.TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL,
                false, responseWatcher);
    }

    /**
     * Data travels on the separate JUPITER_OTA_DATA_CHANNEL under the CMD_OTA_SEND_DATA name.
     * Unlike the command form, payload is not checked for null here.
     */
    public JSONObject sendJupiterOtaDataAndWait(ByteBuffer payload) throws BluetoothException, InterruptedException {
        ResponseWatcher.AnyResponse responseWatcher = new ResponseWatcher.AnyResponse();

        return connection.enqueueCommandAndWait(JovianOtaProtocol.CMD_OTA_SEND_DATA,
                payload,
                AugustBluetoothConnection.TransmitChannel.JUPITER_OTA_DATA_CHANNEL,
                false, responseWatcher);
    }

    /**
     * Fire-and-forget: a NoResponse watcher and a null callback, so the method returns once the
     * command is queued and no outcome reaches the caller.
     */
    public void sendJupiterOtaFinish() throws BluetoothException {
        ResponseWatcher.NoResponse noResponse = new ResponseWatcher.NoResponse();

        connection.enqueueCommand(JovianOtaProtocol.Commands.FINISH.toString(),
                ByteBuffer.wrap(new byte[]{JovianOtaProtocol.Commands.FINISH.getByteValue()}),
                AugustBluetoothConnection.TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL,
                false, noResponse, null);
    }

    /**
     * Sends the request to perform a lock action, and then waits for a response.  If lock action is successful, it will
     * update the recent lock state accordingly.
     * <p>
     * Note that the result of calling this function does not guarantee that the lock action is successful.  This only
     * confirms that the command was transmitted OK
     * <p>
     * Since this doesn't guarantee that the LockAction was triggered successfully, we'll return a {@link LockActionResult}
     * in the callback
     *
     * @param action
     * @throws BluetoothException
     */
    public void sendLockAction(LockAction action, final LockActionResult.ResultCallback resultCallback) throws BluetoothException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        String logName = "Lock";
        byte result;
        // Each action first writes a transitional value into the cached lockState (Secureing,
        // Locking, Unlocking or Unlatching); CALIBRATE reuses Unlocking. These writes do not
        // notify listeners. An action outside the five cases throws with lockState untouched, and
        // a null action throws NullPointerException at the switch.
        switch (action) {
            case SECURE:
                lockState = LockState.Secureing;
                result = AugustLockProtocol.augLockCmdLockWithOptype(inmsg,
                        (byte) 4);
                break;
            case LOCK:
                lockState = LockState.Locking;
                result = AugustLockProtocol.augLockCmdLock(inmsg);
                break;
            case UNLOCK:
                lockState = LockState.Unlocking;
                logName = "Unlock";
                result = AugustLockProtocol.augLockCmdUnlock(inmsg);
                break;
            case UNLATCH:
                lockState = LockState.Unlatching;
                logName = "Unlatch";
                result = AugustLockProtocol.augLockCmdUnlatch(inmsg);
                break;
            case CALIBRATE:
                lockState = LockState.Unlocking;
                logName = "CalibrateLock";
                result = AugustLockProtocol.augLockCmdCalibrateLock(inmsg);
                break;
            default:
                throw new IllegalArgumentException(String.format("LockAction %s is not recognized by sendLockAction", action));
        }
        AugustLockProtocol.validateResult(result);
        // OperateLockResponseListener decides the outcome, and this inner callback settles the
        // cached state before handing the result on. Either success value replaces the
        // transitional state with the final one, for example UNLOCK or CALIBRATE becomes Unlocked.
        // FAILED, or an unknown result string, leaves the transitional value from the switch above
        // in place. resultCallback may be null, and when present it is called in every case.
        OperateLockResponseListener responseHandler = new OperateLockResponseListener(AugustBluetoothAgent.this, action, new LockActionResult.ResultCallback() {
            @Override
            public void onLockActionResult(final LockAction lockAction, final LockActionResult result) {
                // Only a successful action updates the recent lock state
                switch (result.result) {
                    case "SUCCESS_NO_ISSUES":
                    case "SUCCESS_NEEDS_CALIBRATION":
                        switch (lockAction) {
                            case SECURE:
                                setRecentLockState(AugustBluetoothAgent.this, LockState.Secure);
                                break;
                            case LOCK:
                                setRecentLockState(AugustBluetoothAgent.this, LockState.Locked);
                                break;
                            case UNLOCK:
                            case CALIBRATE:
                                setRecentLockState(AugustBluetoothAgent.this, LockState.Unlocked);
                                break;
                            case UNLATCH:
                                setRecentLockState(AugustBluetoothAgent.this, LockState.Unlatched);
                                break;
                            default:
                                logger.error("Unrecognized lockAction {} inside sendLockAction callback", action);
                        }
                        break;
                    case "FAILED":
                        break;
                    default:
                        logger.error("Unrecognized lockAction.Result {} inside sendLockAction callback", result);
                }

                if (resultCallback != null) {
                    resultCallback.onLockActionResult(lockAction, result);
                }
            }
        });
        // No separate callback is attached, so the response listener above is the only path by
        // which the result returns.
        PendingCommand pendingCommand = new PendingCommand(logName, inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseHandler);
        connection.enqueueCommand(pendingCommand, true);
    }

    /**
     * Sends the command to complete magnetometer calibration
     *
     * @param responseCallback
     * @return
     * @throws BluetoothException
     */
    public PendingCommand sendMagnetometerCalibrationComplete(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        // With complete = true and both states null, this passes the argument checks in
        // sendMagnetometerCalibration; initiate false encodes the manual byte as 3.
        return sendMagnetometerCalibration(null, null, false, true, false, responseCallback);
    }

    /**
     * Sends the command to reset magnetometer calibration
     *
     * @param responseCallback
     * @return
     * @throws BluetoothException
     */
    public PendingCommand sendMagnetometerCalibrationReset(AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        // Same as the complete call, but with abort set instead; the two flags are never both
        // true.
        return sendMagnetometerCalibration(null, null, false, false, true, responseCallback);
    }

    /**
     * Sends the command to update information about magnetometer calibration
     *
     * @param doorState
     * @param lockState
     * @param isManual
     * @param responseCallback
     * @return
     * @throws BluetoothException
     */
    public PendingCommand sendMagnetometerCalibrationUpdate(@NonNull DoorState doorState, @NonNull LockState lockState, boolean isManual, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        // The @NonNull annotations are lint hints only. A null state would still pass the run-time
        // checks, since neither complete nor abort is set, and would encode as 0x0.
        return sendMagnetometerCalibration(doorState, lockState, isManual, false, false, responseCallback);
    }

    /**
     * Fire-and-forget: a NoResponse watcher and no callback, so nothing comes back to the caller.
     */
    public void sendNoOp() throws BluetoothException {
        logger.info("Sending no op");
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdNop(inmsg);
        AugustLockProtocol.validateResult(result);
        ResponseWatcher.NoResponse noResponse = new ResponseWatcher.NoResponse();
        connection.enqueueCommand("Nop", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, noResponse, null);
    }

    /**
     * The watcher accepts whichever of OTA_CreateAsset or OTA_Error arrives; OTA_Error becomes an
     * exception, and anything else is returned whole. The long arguments are cast to int, which
     * keeps the low 32 bits: 0xFFFFFFFFL becomes -1 with the same bit pattern.
     */
    public JSONObject sendOtaCreateAssetAndWait(long assetSize, long expectedCheckSum) throws BluetoothException, InterruptedException {
        logger.info("Creating Ota Asset with size {}, checksum {}", assetSize, expectedCheckSum);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockInitOTACreateAsset(inmsg,
                (short) 1,
                (short) 10,
                (int) assetSize,
                (int) expectedCheckSum); // Note - passing in this long as an int because it should actually be unsigned
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.OneResponse oneResponse = new ResponseWatcher.OneResponse(new String[]{"OTA_CreateAsset", "OTA_Error"});
        JSONObject response = connection.enqueueCommandAndWait("OTA_CreateAsset",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                false,
                oneResponse);
        String command;
        try {
            command = response.getJSONObject("header").getString("command");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
        if (command.equals("OTA_Error")) {
            throw new BluetoothMessagingException("OTA Error in response to command OtaCreateAsset");
        }

        return response;
    }

    /**
     * Encodes the query once and may resend the same buffer up to three times. Only
     * BluetoothTimeoutException triggers a retry; every other exception from waitForResponses
     * propagates at once. Trace: tries 3, timeout, 2 left with a warning; timeout, 1 left with a
     * warning; timeout, 0 left, and the timeout is rethrown.
     */
    public OtaStatusResponse sendOtaGetStatusAndWait() throws BluetoothException, InterruptedException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockInitOTAQueryStatus(inmsg);
        AugustLockProtocol.validateResult(result);

        int tries = 3;
        while (tries > 0) {
            // A fresh listener is built before each send, so every attempt has its own response
            // handler in place before the command goes out. The command itself is queued with no
            // callback.
            OtaStatusResponseListener responseHandler = new OtaStatusResponseListener(connection);
            connection.enqueueCommand("OTA_QueryStatus", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, null);
            try {
                return responseHandler.waitForResponses();
            } catch (BluetoothTimeoutException ex) {
                tries--;
                if (tries > 0) {
                    logger.warn("GetOtaStatus timed out. We'll retry up to {} more times", tries);
                } else {
                    throw ex;
                }
            }
        }

        throw new BluetoothMessagingException("Failed to get a valid response for OtaGetStatus");
    }

    /**
     * Sends the command to program the device.  For OTA updates of the ARM processor, this becomes somewhat problematic.
     * <p>
     * If we successfully call the update on the ARM processor, we won't get a response, since the OTA command overwrites
     * the commands that we would need to receive a response.  An OTA_Error response means that programming failed.
     *
     * @throws BluetoothException
     * @throws InterruptedException
     */
    public void sendOtaProgram() throws BluetoothException, InterruptedException {
        logger.warn("Sending OTA Program command.  This should update the ARM firmware");


        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockOTAProgram(inmsg);
        AugustLockProtocol.validateResult(result);

        // Success is judged by the absence of a reply. The watcher waits only for OTA_Error, so
        // reaching the throw below means that error arrived. A timeout or a lost connection falls
        // into the catch and the method returns normally.
        try {
            ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("OTA_Error");
            connection.enqueueCommandAndWait("OTA_Program",
                    inmsg,
                    AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                    false,
                    responseHandler);
            throw new BluetoothMessagingException("OTA Error in response to command OTA Program.  This means that programming failed, probably because the asset checksum of the transmitted firmware doesn't match the expected checksum");
        } catch (BluetoothTimeoutException | BluetoothConnectionException ignored) {
            // There was a timeout, or the connection was lost
            // Assuming this is the case we can assume the command was successful
            logger.info("There was no response to the OTA_Program command.  This means that the command was successful");
        }
    }

    /**
     * Sends the command to program the main CPU firmware without waiting for a response.
     *
     * @throws BluetoothException
     * @throws InterruptedException
     */
    public void sendOtaProgramNoResponse() throws BluetoothException, InterruptedException {
        logger.warn("Sending OTA Program command.  This should update the main CPU firmware");

        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockOTAProgram(inmsg);
        AugustLockProtocol.validateResult(result);

        // Unlike sendOtaProgram, there is no OTA_Error watch; the method returns once the command
        // is queued.
        ResponseWatcher.NoResponse responseHandler = new ResponseWatcher.NoResponse();
        connection.enqueueCommand("OTA_Program", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, responseHandler, null);
    }

    /**
     * Blocks on an OTA_Error watcher and returns whatever completes it. Unlike
     * sendOtaCreateAssetAndWait, the response is not inspected here.
     */
    public JSONObject sendOtaResetAssetAndWait() throws BluetoothException, InterruptedException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockInitOTAResetAssetStore(inmsg, (byte) 0);
        AugustLockProtocol.validateResult(result);
        ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("OTA_Error");
        return connection.enqueueCommandAndWait("OTA_ResetAssetStore",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                false,
                responseHandler);
    }

    /**
     * Resets four consecutive slices one after another, waiting for each. For example,
     * clusterSelect 8 resets slices 8, 9, 10 and 11. A failure stops the loop with the earlier
     * slices already reset.
     */
    public void sendOtaResetClusterAndWait(int clusterSelect) throws BluetoothException, InterruptedException {
        logger.info("Resetting cluster starting at {}", clusterSelect);
        // A cluster spans four slices
        for (int i = clusterSelect; i < clusterSelect + 4; i++) {
            sendOtaResetSliceAndWait(i);
        }
    }

    /**
     * Passes allocateAndReset 3 and a new 8-byte array as the checksum.
     */
    public JSONObject sendOtaResetSliceAndWait(int sliceNumber) throws BluetoothException, InterruptedException {
        logger.info("Resetting OTA slice {}", sliceNumber);
        return sendOtaSetCurrentAndWait(sliceNumber, 3, new byte[8]);
    }

    /**
     * Same call as a slice reset but with allocateAndReset 0; the index is passed through as the
     * cluster selector.
     */
    public JSONObject sendOtaSelectClusterAndWait(int clusterSelect) throws BluetoothException, InterruptedException {
        logger.info("Selecting OTA cluster at sliceIndex {}", clusterSelect);
        return sendOtaSetCurrentAndWait(clusterSelect, 0, new byte[8]);
    }

    /**
     * checksum must be at most 8 bytes or the put throws BufferOverflowException; a shorter array
     * leaves the remaining bytes zero. clusterSelect is narrowed to a byte, so values above 255
     * wrap. The message is encoded once and resent on timeout, with the same three-try pattern as
     * sendOtaGetStatusAndWait; other exceptions propagate at once.
     */
    public JSONObject sendOtaSetCurrentAndWait(int clusterSelect,
                                               int allocateAndReset,
                                               byte[] checksum) throws BluetoothException, InterruptedException {
        ByteBuffer inmsgSlice = ByteBuffer.allocateDirect(8);
        inmsgSlice.put(checksum);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();

        byte result = AugustLockProtocol.augLockInitOTASetAndModifyCurrent(inmsg,
                (byte) clusterSelect,
                allocateAndReset,
                inmsgSlice);
        AugustLockProtocol.validateResult(result);

        int tries = 3;
        while (tries > 0) {
            try {
                ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("OTA_Error");
                return connection.enqueueCommandAndWait("OTA_SetCurrentCluster",
                        inmsg,
                        AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                        false,
                        responseHandler);
            } catch (BluetoothTimeoutException ex) {
                tries--;
                if (tries > 0) {
                    logger.warn("OtaSetCurrent timed out. We'll retry up to {} more times", tries);
                } else {
                    throw ex;
                }
            }
        }

        throw new BluetoothMessagingException("Failed to get a valid response for OtaSetCurrent");
    }

    /**
     * sliver must fit in SLIVER_SIZE bytes or the put throws BufferOverflowException, and
     * sliverIndex is narrowed to a byte. Fire-and-forget: NoResponse and no callback, so this
     * method gives no confirmation that the sliver arrived.
     */
    public void sendOtaWriteSliver(int sliverIndex, byte[] sliver) throws BluetoothException {
        logger.info("Sending OTA sliver {}", sliverIndex);
        ByteBuffer sliverBytes = ByteBuffer.allocateDirect(OtaCluster.SLIVER_SIZE);
        sliverBytes.put(sliver);

        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        int result = AugustLockProtocol.augLockOTAWriteSlice(inmsg, (byte) sliverIndex, sliverBytes);
        AugustLockProtocol.validateResult(result);
        ResponseWatcher.NoResponse responseHandler = new ResponseWatcher.NoResponse();
        connection.enqueueCommand("OTA_WriteSlice", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, responseHandler, null);
    }

    /**
     * slot must be non-negative, and regType 1 requires a code. slot, type and regType are each
     * narrowed to a byte. The code is packed into an 8-byte buffer by credentialCodeToBytes, so a
     * non-null code that is sent must be exactly four digits.
     */
    public PendingCommand sendRegisterCredentialCommand(int slot,
                                                        int type,
                                                        int regType,
                                                        @Nullable String keyPadCode,
                                                        AugustBluetoothConnection.ResponseCallback callback) throws BluetoothException {

        if (slot < 0) {
            throw new IllegalArgumentException(String.format("slot value %d, slot < 0 is illegal argument for register credential", slot));
        }
        // regType 1 registers with a code
        if (regType == 1 && keyPadCode == null) {
            throw new IllegalArgumentException("if register type is CREDENTIAL_TYPE_REG_WITH_CODE ,code can not be null ");
        }

        // regType 0 discards any supplied code, which then encodes as eight 0xFF bytes, the same
        // as a null code. Every other regType sends the code as given.
        String codeToTransfer = keyPadCode;
        if (regType == 0 && keyPadCode != null) {
            codeToTransfer = null;
        }
        ByteBuffer codePackage = ByteBuffer.allocateDirect(8);
        byte[] codeBytes = credentialCodeToBytes(codeToTransfer);
        codePackage.put(codeBytes);

        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockEnterCredentialLearnMode(bfr, (byte) slot, (byte) type, (byte) regType, codePackage);
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("EnterCredentialLearnMode",
                bfr,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                callback);

        // type 1 uses the fingerprint timeout and keeps the connection open
        if (type == 1) {
            pendingCommand.setTimeout(FINGERPRINT_TIME_OUT);
            pendingCommand.setKeepConnection(true);
        } else {
            pendingCommand.setTimeout(RFID_TIME_OUT);
        }

        connection.enqueueCommand(pendingCommand, false);
        return pendingCommand;
    }

    /**
     * Sets the Auto-Lock duration.  This will lock the lock after {@code autoLockSeconds} seconds have elapsed.
     * <p>
     * To disable Auto-Lock, you can pass 0 for {@code autoLockSeconds}
     *
     * @param autoLockSeconds   If greater than 0, this is the number of seconds to wait before locking.
     *                           If this is 0 and {@code shouldInstantLock} is false, Auto-Lock will be disabled.
     * @param shouldInstantLock If {@code true} and this is a lock with a DoorSense, the lock will lock immediately after closing the door.
     * @param responseCallback
     * @return
     * @throws BluetoothException
     */
    public PendingCommand sendSetAutoLockDuration(int autoLockSeconds, boolean shouldInstantLock, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        // Accepts 0 to 0xFFFF (65535), because the delay has to fit one 16-bit word.
        if (autoLockSeconds < 0 || autoLockSeconds > 0xFFFF) {
            throw new IllegalArgumentException(String.format("Auto-Lock duration autoLockSeconds = %d is not allowed. Legal values are 0 (don't lock the door) to 65536 seconds", autoLockSeconds));
        } else {
            logger.info("Setting Auto-Lock durations to be: autoLockSeconds = {}, shouldInstantLock = {}", autoLockSeconds, shouldInstantLock);

            // The upper word is 0 for instant locking, and the lower word holds how many seconds to wait
            // before locking.  To disable auto-lock, we simply need to set this value to 0
            int value = (shouldInstantLock ? 0 : autoLockSeconds) << Short.SIZE | autoLockSeconds;
            // Example: 30 seconds without instant locking packs to (30 << 16) | 30 = 0x001E001E;
            // with instant locking the upper word is 0 and the value is 0x0000001E. The shift
            // binds tighter than |, so no extra parentheses are needed. sendGetAutoLockDuration
            // reverses this packing.
            return sendSetParameter("RELOCK_SEC", value, responseCallback);
        }
    }

    /**
     * Sets the clock on the lock to the provided time
     *
     * @param newDate
     * @throws BluetoothException
     */
    public void sendSetClock(long newDate) throws BluetoothException, InterruptedException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdSetRTC(inmsg, newDate);
        AugustLockProtocol.validateResult(result);
        // The command is queued with a SetRTC watcher but no callback, and this method returns as
        // soon as it is queued; the caller never sees the reply.
        ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("SetRTC");
        // We want to be able to update the clock multiple times even if we were previously aware that the clock was updated
        // Therefore, we should always send.  We hope the the lock will send a response each time
        connection.enqueueCommand("SetRTC", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, responseHandler, null);
    }

    /**
     * Sets the clock on the lock to the provided time and waits for a response from the lock.
     * If the lock does not respond before the timeout period elapses, this command will fail.
     *
     * @param newDate The time to set on the lock
     * @throws BluetoothException
     * @throws InterruptedException
     */
    public void sendSetClockAndWait(long newDate) throws BluetoothException, InterruptedException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdSetRTC(inmsg, newDate);
        AugustLockProtocol.validateResult(result);
        ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("SetRTC");
        // We want to be able to update the clock multiple times even if we were previously aware that the clock was updated
        // Therefore, we should always send.  We hope the the lock will send a response each time
        responseHandler.setShouldFinishOnAcknowledge(true);
        // Blocks until a SetRTC reply, or a plain Acknowledge because the watcher finishes on
        // acknowledge. The reply itself is discarded.
        connection.enqueueCommandAndWait("SetRTC", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, false, responseHandler);
    }

    /**
     * Encodes the keycode as in sendSetKeycode and adds the slot it is committed to. Module locks
     * get the Unity timeout.
     */
    public PendingCommand sendSetCommitKeycode(String keycode, int slot, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        ByteBuffer keycodeEncoded = ByteBuffer.allocateDirect(7);
        keycodeEncoded.put(keycodeToBytes(keycode));
        byte result = AugustLockProtocol.augLockCmdCommitKeypad(bfr, keycodeEncoded, slot);
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("KeyCode_Commit", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseCallback);
        if (isModule) {
            pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Same 7-byte keycode encoding as the other keycode senders, but with no slot argument.
     */
    public PendingCommand sendSetKeycode(String keycode, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer keycodeEncoded = ByteBuffer.allocateDirect(7);
        keycodeEncoded.put(keycodeToBytes(keycode));
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdSetKeypadKey(bfr, keycodeEncoded);
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("KeyCode_Set", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseCallback);
        if (isModule) {
            pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Only the order of the times is checked, with equal times allowed. The slot is not
     * range-checked here and is narrowed to a byte. It is queued under the same KeyCode_Access
     * name as sendCredentialSchedule.
     */
    public PendingCommand sendSetKeycodeSchedule(int slot, int startTime, int endTime, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer bfr;
        if (endTime < startTime) {
            throw new IllegalArgumentException("end time occurs before start time");
        } else {
            bfr = AugustLockProtocol.prepareCommandBuffer();
            byte result = AugustLockProtocol.augLockCmdSetKeypadSchedule(bfr, (byte) slot, startTime, endTime);
            AugustLockProtocol.validateResult(result);
        }

        PendingCommand pendingCommand = new PendingCommand("KeyCode_Access", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseCallback);
        if (isModule) {
            pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        }
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Non-blocking: the raw response goes to handler, with no check that the lock stored the
     * value.
     */
    public PendingCommand sendSetParameter(String key, int value, AugustBluetoothConnection.ResponseCallback handler) throws BluetoothException {
        logger.info("Setting parameter {}", key);

        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdSetParameter(inmsg, key, value);
        AugustLockProtocol.validateResult(result);

        PendingCommand setParameter = new PendingCommand("SetParameter",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                handler);
        connection.enqueueCommand(setParameter, false);
        return setParameter;
    }

    /**
     * Blocks, then compares the echoed payload.value with the value sent. For example, setting 5
     * when the lock echoes 0 throws a BluetoothMessagingException naming both values in hex.
     */
    public void sendSetParameterAndWait(String key, int value) throws BluetoothException, InterruptedException {
        logger.info("Setting parameter {}", key);
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdSetParameter(inmsg, key, value);
        AugustLockProtocol.validateResult(result);

        JSONObject response = connection.enqueueCommandAndWait("SetParameter",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                false);

        int returnedValue;
        try {
            returnedValue = response.getJSONObject("payload").getInt("value");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
        if (value != returnedValue) {
            throw new BluetoothMessagingException("Tried to set parameter %s to be 0x%X, " +
                    "but response indicates value 0x%X", key, value, returnedValue);
        }
    }

    /**
     * All five arguments are forwarded to the encoder unchanged. Only the payload of the
     * TimeZone_Info reply is returned, and a reply without a payload is wrapped into
     * BluetoothMessagingException.
     */
    public JSONObject sendSetTimeZoneOffsetAndWait(byte sign, byte minOffset, byte dstOffset, long transitionStart, long transitionEnd) throws BluetoothException, InterruptedException {

        logger.info("Setting Timezone Offsets {} {} {} {} {}", sign, minOffset, dstOffset, transitionStart, transitionEnd);

        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdSetTimeZone(inmsg, sign, minOffset, dstOffset, transitionStart, transitionEnd);
        AugustLockProtocol.validateResult(result);

        ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("TimeZone_Info");
        JSONObject response = connection.enqueueCommandAndWait("TimeZone_Info",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                false,
                responseHandler);
        try {
            return response.getJSONObject("payload");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    /**
     * Keys and values are written in the same loop, so the byte at each position of both buffers
     * belongs to one map entry. Each Short is cut to its low byte, so 300 becomes 44 and 256
     * becomes 0. The count byte is the map size, and the Unity timeout always applies.
     */
    public PendingCommand sendSetUnityParams(@Size(min = 1, max = 4) Map<UnityParameterIndex, Short> valuesMap, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        ByteBuffer paramsToCheck = ByteBuffer.allocateDirect(valuesMap.size());
        ByteBuffer valuesToCheck = ByteBuffer.allocateDirect(valuesMap.size());
        for (Map.Entry<UnityParameterIndex, Short> entry : valuesMap.entrySet()) {
            paramsToCheck.put(entry.getKey().getLockCommKey());
            valuesToCheck.put(entry.getValue().byteValue());
        }

        byte result = AugustLockProtocol.augLockSetUnityParameters(inmsg, paramsToCheck, valuesToCheck, (byte) valuesMap.size());
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("SetUnity",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                responseCallback);
        pendingCommand.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Same shape as sendFactoryReset: finishes on a plain Acknowledge, returns nothing, and
     * reports only through callback, but with the Unity timeout instead of the factory-reset
     * timeout.
     */
    public void sendUnityHostFactoryReset(AugustBluetoothConnection.ResponseCallback callback) throws BluetoothException {
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockUnityHostFactoryReset(inmsg);
        AugustLockProtocol.validateResult(result);
        ResponseWatcher.OneResponse responseHandler = new ResponseWatcher.OneResponse("UnityHostFactoryReset");
        responseHandler.setShouldFinishOnAcknowledge(true);
        PendingCommand factoryReset = new PendingCommand("UnityHostFactoryReset", inmsg, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, responseHandler, callback);
        factoryReset.setTimeout(PendingCommand.DEFAULT_UNITY_TIMEOUT_RESPONSE_MS);
        connection.enqueueCommand(factoryReset, false);
    }

    /**
     * Uses the enqueueCommand overload that takes a name and callback and returns the
     * PendingCommand. It passes flag true, like the lock and door status queries, and sets no
     * module timeout.
     */
    public PendingCommand sendUnlockUsingKeyCode(String keycode, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer keycodeEncoded = ByteBuffer.allocateDirect(7);
        keycodeEncoded.put(keycodeToBytes(keycode));
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdUnlockKey(bfr, keycodeEncoded);
        AugustLockProtocol.validateResult(result);

        return connection.enqueueCommand("KeyCode_Unlock", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, true, responseCallback);
    }

    /**
     * Takes (type, slot) but encodes them in the order (slot, type), each narrowed to a byte. The
     * timeout is always RFID_TIME_OUT, including for type 1.
     */
    public PendingCommand sendUnregisterCredentialCommand(int type, int slot, AugustBluetoothConnection.ResponseCallback callback) throws BluetoothException {
        if (slot < 0) {
            throw new IllegalArgumentException(String.format("slot value %d, slot < 0 is illegal argument for unregister credential", slot));
        }
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockRemoveCredential(bfr, (byte) slot, (byte) type);
        AugustLockProtocol.validateResult(result);
        PendingCommand unregisterCredentialCommand = new PendingCommand("DeleteCredentialCommand", bfr, AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL, callback);
        unregisterCredentialCommand.setTimeout(RFID_TIME_OUT);
        connection.enqueueCommand(unregisterCredentialCommand, false);
        return unregisterCredentialCommand;
    }

    /**
     * Sends the reset command to the wifi and waits for the response.
     *
     * @return The response of the lock to the WiFi reset
     */
    public JSONObject sendWifiReset() throws BluetoothException, JSONException, InterruptedException {
        logger.info("Sending wifi reset");
        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();

        byte result = AugustLockProtocol.augLockCmdWifiReset(inmsg);

        AugustLockProtocol.validateResult(result);

        // The reply is tracked under the FactoryReset name and completes on a plain Acknowledge;
        // the whole reply packet is returned.
        ResponseWatcher.OneResponse oneResponse = new ResponseWatcher.OneResponse("FactoryReset");
        oneResponse.setShouldFinishOnAcknowledge(true);
        return connection.enqueueCommandAndWait("FactoryReset",
                inmsg,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                false,
                oneResponse);
    }

    /**
     * The key must be exactly NUM_BYTES_KEY bytes and the index must lie in 0 to 0x1FF; index 0 is
     * allowed here, unlike sendDeleteHandshakeKeyAndWait. The key is written in three blocking
     * steps on SECURITY_CHANNEL: upper bytes, lower bytes, then commit. Each step must return its
     * own response command before the next step is encoded, so a failure stops the sequence
     * part-way.
     */
    public void sendWriteHandshakeKeyAndWait(byte[] newKey, int index) throws BluetoothException, InterruptedException {
        if (newKey == null) {
            throw new IllegalArgumentException("handshakeKey cannot be null");
        }
        if (newKey.length != AugustEncryption.NUM_BYTES_KEY) {
            throw new IllegalArgumentException(String.format("handshakeKey is only %d bytes. It should be %d bytes", newKey.length, AugustEncryption.NUM_BYTES_KEY));
        }
        if (index < 0 || index > 0x1FF) {
            throw new IllegalArgumentException(String.format("Handshake key index %d is outside of the permissible range [0,%d]", index, 0x1FF));
        }
        logger.info("Updating handshake key at index {} to be {}", index, AugustEncryption.getLoggableHandshakeKey(newKey));
        ByteBuffer newKeyBuffer = ByteBuffer.allocateDirect(AugustEncryption.NUM_BYTES_KEY);
        newKeyBuffer.put(newKey);

        ByteBuffer inmsg = AugustLockProtocol.prepareCommandBuffer();
        int result = AugustLockProtocol.augLockCmdSecurityWriteUpperHandshakeKeyBytes(inmsg, newKeyBuffer);
        AugustLockProtocol.validateResult(result);
        JSONObject response = connection.enqueueCommandAndWait("SEC_WRITE_HK_UPPER_BYTES", inmsg, AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL, false, new ResponseWatcher.AnyResponse());
        String status;
        try {
            status = response.getString("command");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
        if (!status.equals("SEC_RESPONSE_HK_UPPER_BYTES")) {
            throw new BluetoothMessagingException("Got response {} to command SEC_WRITE_HK_UPPER_BYTES", status);
        }

        // inmsg is reused: each encoder call rewrites it for the next step, which is safe only
        // because the previous step has already completed. The same newKeyBuffer is passed to all
        // three encoders, and only the commit step carries the index.
        result = AugustLockProtocol.augLockCmdSecurityWriteLowerHandshakeKeyBytes(inmsg, newKeyBuffer);
        AugustLockProtocol.validateResult(result);
        response = connection.enqueueCommandAndWait("SEC_WRITE_HK_LOWER_BYTES", inmsg, AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL, false, new ResponseWatcher.AnyResponse());
        try {
            status = response.getString("command");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
        if (!status.equals("SEC_RESPONSE_HK_LOWER_BYTES")) {
            throw new BluetoothMessagingException("Got response {} to command SEC_WRITE_HK_LOWER_BYTES", status);
        }

        // The commit step is the only one that names the index, so the earlier writes are not tied
        // to a slot until this reply arrives.
        result = AugustLockProtocol.augLockCmdSecurityCommitHandshakeKey(inmsg, newKeyBuffer, index);
        AugustLockProtocol.validateResult(result);
        response = connection.enqueueCommandAndWait("SEC_COMMIT_HK_BYTES", inmsg, AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL, false, new ResponseWatcher.AnyResponse());
        try {
            status = response.getString("command");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
        if (!status.equals("SEC_RESPONSE_HK_COMMIT_BYTES")) {
            throw new BluetoothMessagingException("Got response {} to command SEC_COMMIT_HK_BYTES", status);
        }
    }

    /**
     * The code is narrowed to a byte; the ZWaveCommand constants below all fit. The command is
     * queued without waiting, and the raw response goes to responseCallback.
     */
    public PendingCommand sendZWaveCommand(int ZWaveCommandCode, AugustBluetoothConnection.ResponseCallback responseCallback) throws BluetoothException {
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdZWave(bfr, (byte) ZWaveCommandCode);
        AugustLockProtocol.validateResult(result);

        PendingCommand pendingCommand = new PendingCommand("ZWaveCmd",
                bfr,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                responseCallback);
        connection.enqueueCommand(pendingCommand, false);

        return pendingCommand;
    }

    /**
     * Blocking variant that returns only the payload of the ZWaveCmd reply; a reply without a
     * payload is wrapped into BluetoothMessagingException.
     */
    public JSONObject sendZWaveCommandAndWait(int ZWaveCommandCode) throws BluetoothException, InterruptedException {
        ByteBuffer bfr = AugustLockProtocol.prepareCommandBuffer();
        byte result = AugustLockProtocol.augLockCmdZWave(bfr, (byte) ZWaveCommandCode);
        AugustLockProtocol.validateResult(result);

        JSONObject response = connection.enqueueCommandAndWait("ZWaveCmd",
                bfr,
                AugustBluetoothConnection.TransmitChannel.DATA_CHANNEL,
                false);

        try {
            return response.getJSONObject("payload");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    /**
     * Writes the cached state without notifying listeners and returns newState. It is used from
     * the anonymous result callback in sendLockAction.
     */
    public static LockState setRecentLockState(AugustBluetoothAgent bluetoothAgent, LockState newState) {
        bluetoothAgent.lockState = newState;
        return newState;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Used by the auto-lock read callback to check for doorsense support.
     */
    public static BleLockCapabilities getLockCapabilities(AugustBluetoothAgent augustBluetoothAgent) {
        return augustBluetoothAgent.lockCapabilities;
    }

    /**
     * Packs a four-digit code into 8 bytes, two decimal digits per byte, with unused nibbles left
     * at 0xF. Example: "1234" gives 12 34 FF FF FF FF FF FF, and null gives all 0xFF. Any other
     * length, or a non-digit such as in "12a4", throws IllegalArgumentException; in the non-digit
     * case it wraps the NumberFormatException.
     */
    public static byte[] credentialCodeToBytes(@Nullable String credentialCode) {
        byte[] codeBytes;
        if (credentialCode == null) {
            codeBytes = new byte[8];
            Arrays.fill(codeBytes, (byte) 0xFF);
        } else {
            if (credentialCode.length() == 4) {
                try {
                    codeBytes = new byte[8];
                    Arrays.fill(codeBytes, (byte) 0xFF);
                    int i = 0;
                    while (i < credentialCode.length()) {
                        String codeDigitString = credentialCode.substring(i, i + 1);
                        int codeDigitInt = Integer.valueOf(codeDigitString);
                        // Even positions fill the high nibble after clearing it with &= 0x0F; odd
                        // positions fill the low nibble after &= 0xF0. Each digit is 0 to 9, so it
                        // always fits in four bits.
                        if (i % 2 == 0) {
                            codeBytes[i / 2] &= 0x0F;
                            codeBytes[i / 2] |= codeDigitInt << 4;
                        } else {
                            codeBytes[i / 2] &= 0xF0;
                            codeBytes[i / 2] |= codeDigitInt;
                        }
                        i++;
                    }
                } catch (Exception ex) {
                    throw new IllegalArgumentException(String.format("Could not convert credential Code '%s' to a byte array\n%s", credentialCode, ex));
                }
            } else {
                throw new IllegalArgumentException(String.format("The code '%s' has %d characters. It should have 4 characters.", credentialCode, credentialCode.length()));
            }
        }
        return codeBytes;
    }

    /**
     * Packs 4 to 6 decimal digits into 7 bytes, two digits per byte, with everything unused left
     * at 0xFF. Example: "12345" gives 12 34 5F FF FF FF FF, because the fifth digit fills only the
     * high nibble of byte 2. A null keycode, a wrong length, or a non-digit character throws
     * IllegalArgumentException.
     */
    public static byte[] keycodeToBytes(String keycode) {
        byte[] keycodeBytes;
        if (keycode == null) {
            throw new IllegalArgumentException("The keycode is null. This is not allowed");
        }
        if (keycode.length() < 4 || keycode.length() > 6) {
            throw new IllegalArgumentException(String.format("The keycode '%s' has %d characters. It should have 4-6 characters.", keycode, keycode.length()));
        } else {
            try {
                keycodeBytes = new byte[7];
                Arrays.fill(keycodeBytes, (byte) 0xFF);
                int i = 0;
                while (i < keycode.length()) {
                    String keycodeDigitString = keycode.substring(i, i + 1);
                    int keycodeDigitInt = Integer.valueOf(keycodeDigitString);
                    if (i % 2 == 0) {
                        // Same nibble rule as credentialCodeToBytes: for an odd-length code the
                        // last byte keeps its low 0xF from the fill.
                        keycodeBytes[i / 2] &= 0x0F;
                        keycodeBytes[i / 2] |= keycodeDigitInt << 4;
                    } else {
                        keycodeBytes[i / 2] &= 0xF0;
                        keycodeBytes[i / 2] |= keycodeDigitInt;
                    }
                    i++;
                }
            } catch (Exception ex) {
                throw new IllegalArgumentException(String.format("Could not convert keycode '%s' to a byte array\n%s", keycode, ex));
            }
        }

        return keycodeBytes;
    }

    /**
     * The response is ignored; the method only logs at debug level when e is non-null.
     */
    public static void logResponseError(JSONObject jsonObject, BluetoothException e) {
        if (e != null) {
            logger.debug("Received Exception for response. No need to do anything we will reach timeout and handle accordingly.");
        }
    }

    /**
     * Releases a waiting thread as soon as an error is reported, so the wait ends early instead of
     * running to its timeout; non-error calls do nothing.
     */
    public static void countDownOnError(CountDownLatch latch, JSONObject jsonObject, BluetoothException e) {
        if (e != null) {
            latch.countDown();
        }
    }

    /**
     * Source-retention annotation holding int constants. The annotation exists only at compile
     * time, but the constants are ordinary public static final ints that code can use at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PinAccessTypes {
        int ALWAYS = 0x80;
        int TEMPORARY = 0x81;
    }

    /**
     * Codes for the ZWaveCommandCode argument of sendZWaveCommand and sendZWaveCommandAndWait;
     * each value fits the byte they are narrowed to.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZWaveCommand {

        int DISABLE = 0x0;
        int ENABLE = 0x01;
        int LEARN_MODE = 0x03;
        int HARD_RESET = 0x05;
        int ZWAVE_STATUS_QUERY = 0x09;
    }

    public @interface CredentialCommandStatus {
        int STATUS_OK = 0x0;
        int STATUS_SUCCESS = 0x01;
        int STATUS_TIMEOUT = 0x8;
        int STATUS_DUPLICATE = 0x9;
    }

    /**
     * Every call this class makes on a Listener is posted separately through
     * ThreadUtil.runLaterOnMainThread, one post per registered listener, and each post carries the
     * values the agent cached just before posting.
     */
    public interface Listener {
        void onDisconnected(AugustBluetoothAgent agent);

        void onLockStateChanged(LockState lockState);

        void onDoorStateChanged(DoorState doorState);

        void onDoorAndLockStateChanged(DoorState doorState, LockState lockState);
    }
}
