/*
 * Drives one Bluetooth LE session with a lock as a state machine that sends one command at a time
 * and queues the rest. Commands enter through enqueueCommand or the blocking
 * enqueueCommandAndWait. Once authorized, sendCommand encrypts data and security packets; it then
 * arms a timeout on the main thread, writes the packet through AugustBluetoothManager and moves to
 * a waiting state. Incoming notifications arrive in onCharacteristicChanged, are decoded to JSON
 * and fed to the pending command's ResponseWatcher; once it is finished the callback runs, the
 * state returns to ready and the next queued command is sent. The fields state, pendingCommand,
 * commandQueue and responseTimeoutTask are shared by these paths and guarded by the connection's
 * monitor, while manager state changes drive authorization, disconnect and teardown.
 */
package com.tallevo.ble2;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.tallevo.Logger;
import com.tallevo.LoggerFactory;
import com.tallevo.ble2.exceptions.BluetoothConnectionException;
import com.tallevo.ble2.exceptions.BluetoothTimeoutException;
import com.tallevo.proto.JovianOtaProtocol;
import com.tallevo.util.Data;
import com.tallevo.util.ThreadUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a connection for one of the August locks that we support.  If the smartphone disconnects
 * from the lock, the AugustBluetoothConnection becomes invalid, and a new one will need to be created.
 */
public class AugustBluetoothConnection implements AugustBluetoothManager.Listener {
    public static final Logger logger = LoggerFactory.getLogger(AugustBluetoothConnection.class);

    /**
     * The Authorizing states send packets unencrypted, and parsePacketToJson accepts only
     * security-channel packets while authorizing; the Authorized states encrypt data and security
     * packets. Each WaitingFor state means one command is in flight, so new commands are queued;
     * Disabled and Disconnecting refuse new commands.
     */
    public enum State {
        Disabled,
        Authorizing_ReadyToSend,
        Authorizing_WaitingForResponse,
        Authorized_ReadyToSend,
        Authorized_WaitingForDataResponse,
        Authorized_WaitingForSecurityResponse,
        Authorized_WaitingForJupiterOTAResponse,
        Disconnecting,
    }

    /**
     * Represents the transmit channels used to send data to an August lock.
     */
    public enum TransmitChannel {
        DATA_CHANNEL,                                           //!< The data transmit channel.  The August protocol uses the DATA_CHANNEL after the connection has been authorized.
        SECURITY_CHANNEL,                                       //!< The security transmit channel.  The August protocol uses the SECURITY_CHANNEL to authorize the connection.
        /**
         * The two Jupiter OTA channels carry packets unencrypted in both directions; their replies
         * are parsed by JovianOtaProtocol using the pending command's name rather than by
         * parsePacketToJson.
         */
        JUPITER_OTA_COMMAND_CHANNEL,
        JUPITER_OTA_DATA_CHANNEL
    }

    /**
     * Both callbacks are posted to the main thread, so they run after the connection's monitor is
     * released and may observe a state that has already moved on.
     */
    public interface Listener {
        void onConnectionStateChanged(State oldState, State newState);
        void onReceivedPacket(JSONObject packet);
    }

    /**
     * Receives (json, null) when the watcher finishes, (null, exception) on timeout, on a send
     * failure from the queue or on a dropped connection, and (null, null) when an authorized
     * command expects no response. It is called while the connection's monitor is held, so it must
     * not block on another thread that needs this connection.
     */
    public interface ResponseCallback {
        void onResponse(JSONObject json, BluetoothException exception);
    }

    /**
     * Holds Disabled only until the constructor runs; change it through setState so listeners are
     * told.
     */
    public State state = State.Disabled;

    /**
     * Insertion-ordered set: listeners are notified in registration order, and a listener added
     * twice is notified once.
     */
    public Set<Listener> listeners = new LinkedHashSet<>();
    public ServiceUUID serviceUUID;
    public AugustEncryption encryption = new AugustEncryption();
    /**
     * The last command handed to the transport; cleared by finishPendingCommand and cancelCommand.
     * finishPendingCommand reads this field, which is why teardown copies each queued command into
     * it before finishing it.
     */
    public PendingCommand pendingCommand;
    /**
     * Set at construction so getDurationSinceLastTransmit counts from creation until the first
     * successful write.
     */
    public long lastTransmitTime = System.currentTimeMillis();
    /**
     * Timeout for the in-flight command, or null when that command expects no response; cancelled
     * when the command finishes, is cancelled or fails to transmit.
     */
    public Runnable responseTimeoutTask;
    /**
     * Commands waiting while another is in flight; index 0 is sent next, and pushToFront inserts
     * there, so the newest urgent command overtakes earlier urgent ones.
     */
    public ArrayList<PendingCommand> commandQueue = new ArrayList<>();

    /**
     * Initializes the bluetooth connection to be able to communicate with the lock.
     * @param serviceUUID represents the services provided by this connection
     */
     public AugustBluetoothConnection(ServiceUUID serviceUUID) {
         this.serviceUUID = serviceUUID;
         // Enters the authorization phase; no listener can be registered yet, so nobody is
         // notified of this change.
         setState(State.Authorizing_ReadyToSend);
         // From here on manager state changes drive this object; the registration is dropped again
         // when the manager leaves its connected states.
         AugustBluetoothManager.getInstance().addListener(this);
    }

    synchronized public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Withdraws a command without calling its callback. If it is the in-flight one, its timeout is
     * cancelled, the state returns to the ready state of the current phase and the next queued
     * command is sent; otherwise it is removed from the queue. A reply that still arrives for it
     * is not delivered to its callback.
     */
    synchronized public void cancelCommand(PendingCommand cmdToCancel) {
        logger.info("Cancelling pendingCommand {}", cmdToCancel);

        // In the ready states nothing is in flight, and a waiting state whose pending command is a
        // different one leaves that command alone; both cases fall through to the queue removal
        // below.
        switch (state) {
            case Authorizing_ReadyToSend:
                break;
            case Authorizing_WaitingForResponse:
                if (pendingCommand == cmdToCancel) {
                    logger.debug("PendingCommand {} is the active command - it has already been transmitted.  We'll ignore the response", cmdToCancel);
                    ThreadUtil.cancel(responseTimeoutTask);
                    pendingCommand = null;
                    setState(State.Authorizing_ReadyToSend);
                    sendNextCommandFromQueue();
                    return;
                }
                break;
            case Authorized_ReadyToSend:
                break;
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
            case Authorized_WaitingForJupiterOTAResponse:
                if (pendingCommand == cmdToCancel) {
                    logger.debug("PendingCommand {} is the active command - it has already been transmitted.  We'll ignore the response", cmdToCancel);
                    ThreadUtil.cancel(responseTimeoutTask);
                    pendingCommand = null;
                    setState(State.Authorized_ReadyToSend);
                    sendNextCommandFromQueue();
                    return;
                }
                break;
            default:
                break;
        }

        // List.remove(Object) drops the first equal entry and reports whether one was found; a
        // miss usually means the command already finished.
        if (commandQueue.remove(cmdToCancel)) {
            logger.debug("PendingCommand {} was removed from the transmit queue", cmdToCancel);
        } else {
            logger.warn("Could not cancel pendingCommand {}.  There is no record of this pendingCommand. Perhaps its response has already been received and processed?", cmdToCancel);
        }
    }

    /**
     * Sends at once in either ready state, where pushToFront has no effect; in a waiting state it
     * queues. A send failure is thrown to the caller and the command is not queued, and Disabled
     * and Disconnecting are rejected with BluetoothConnectionException.
     */
    synchronized public void enqueueCommand(PendingCommand command, boolean pushToFront) throws BluetoothException {
        switch (state) {
            case Authorizing_ReadyToSend:
            case Authorized_ReadyToSend:
                sendCommand(command);
                break;
            case Authorizing_WaitingForResponse:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
            case Authorized_WaitingForJupiterOTAResponse:
                if (pushToFront) {
                    commandQueue.add(0, command);
                    logger.info("Added command {} to the front of the queue.  Queue size = {}", command, commandQueue.size());
                } else {
                    commandQueue.add(command);
                    logger.info("Added command {} to the end of the transmit queue.  Queue size = {}", command, commandQueue.size());
                }
                break;
            default:
                throw new BluetoothConnectionException("Can't send command when in state %s", state);
        }
    }

    /**
     * Blocks the calling thread until the command's callback fires, then returns its JSON or
     * throws its exception; if enqueueCommand throws, that propagates before any wait. It is not
     * synchronized, so the wait does not hold the connection's monitor and replies can still be
     * processed. It returns null when an authorized command's watcher is already finished, because
     * sendCommand then reports (null, null).
     */
    public JSONObject enqueueCommandAndWait(String name, byte[] packet, TransmitChannel transmitChannel, boolean pushToFront, ResponseWatcher responseWatcher) throws BluetoothException, InterruptedException {
        class BlockingResponseCallback implements ResponseCallback {
            public JSONObject response;
            public BluetoothException error;
            /**
             * The fields are written before countDown, and the latch makes them visible to the
             * thread returning from await.
             */
            public void onResponse(JSONObject response, BluetoothException error) {
                this.response = response;
                this.error = error;
                countDownLatch.countDown();
            }

            /**
             * Count of one: the first onResponse releases the waiter; later calls only overwrite
             * the fields.
             */
            public CountDownLatch countDownLatch = new CountDownLatch(1);
        }
        BlockingResponseCallback responseCallback = new BlockingResponseCallback();

        PendingCommand command = new PendingCommand(name, packet, transmitChannel, responseWatcher, responseCallback);
        enqueueCommand(command, pushToFront);

        try {
            // No time limit here; the wait ends when the reply, the timeout task, a queue send
            // failure or a dropped connection calls the callback.
            responseCallback.countDownLatch.await();
            if (responseCallback.error != null) {
                throw responseCallback.error;
            }
            return responseCallback.response;
        } catch (InterruptedException e) {
            logger.info("Interrupted while waiting for response to command {}", command.command);
            cancelCommand(command);
            throw e;
        }
    }

    public JSONObject enqueueCommandAndWait(String name, ByteBuffer buffer, TransmitChannel transmitChannel, boolean pushToFront, ResponseWatcher responseWatcher) throws BluetoothException, InterruptedException {
        // Converts the buffer with Data.extractBytes and delegates to the byte-array form.
        return enqueueCommandAndWait(name, Data.extractBytes(buffer), transmitChannel, pushToFront, responseWatcher);
    }

    public JSONObject enqueueCommandAndWait(String name, byte[] packet, TransmitChannel transmitChannel, boolean pushToFront) throws BluetoothException, InterruptedException {
        // Supplies a ResponseWatcher.OneResponse built from the command name as the default
        // watcher.
        return enqueueCommandAndWait(name, packet, transmitChannel, pushToFront, new ResponseWatcher.OneResponse(name));
    }

    public JSONObject enqueueCommandAndWait(String name, ByteBuffer buffer, TransmitChannel transmitChannel, boolean pushToFront) throws BluetoothException, InterruptedException {
        return enqueueCommandAndWait(name, buffer, transmitChannel, pushToFront, new ResponseWatcher.OneResponse(name));
    }

    /**
     * These four overloads build the PendingCommand, enqueue it and return it so the caller can
     * later pass it to cancelCommand; the two without a watcher leave that choice to
     * PendingCommand. Any send failure is thrown before a command is returned.
     */
    synchronized public PendingCommand enqueueCommand(String name, byte[] packet, TransmitChannel transmitChannel, boolean pushToFront, ResponseWatcher responseWatcher, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand command = new PendingCommand(name, packet, transmitChannel, responseWatcher, responseCallback);
        enqueueCommand(command, pushToFront);
        return command;
    }

    synchronized public PendingCommand enqueueCommand(String name, ByteBuffer buffer, TransmitChannel transmitChannel, boolean pushToFront, ResponseWatcher responseWatcher, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand command = new PendingCommand(name, buffer, transmitChannel, responseWatcher, responseCallback);
        enqueueCommand(command, pushToFront);
        return command;
    }

    synchronized public PendingCommand enqueueCommand(String name, byte[] packet, TransmitChannel transmitChannel, boolean pushToFront, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand command = new PendingCommand(name, packet, transmitChannel, responseCallback);
        enqueueCommand(command, pushToFront);
        return command;
    }

    synchronized public PendingCommand enqueueCommand(String name, ByteBuffer buffer, TransmitChannel transmitChannel, boolean pushToFront, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand command = new PendingCommand(name, buffer, transmitChannel, responseCallback);
        enqueueCommand(command, pushToFront);
        return command;
    }

    /**
     * Requires a non-null pendingCommand. It clears the field and cancels the timeout before
     * invoking the callback, so the callback sees no command in flight. It leaves the state and
     * the queue alone; callers adjust the state and, except during teardown, send the next
     * command. Not synchronized, but each caller holds the monitor.
     */
    public final void finishPendingCommand(JSONObject json, BluetoothException exception) {
        if (exception == null) {
            logger.info("Finishing pending command '{}'", pendingCommand);
        } else {
            logger.warn("Finishing pending command '{}' with exception", pendingCommand, exception);
        }

        PendingCommand command = pendingCommand;
        // Cancelling keeps the posted timeout from firing later for a command that is already
        // done.
        ThreadUtil.cancel(responseTimeoutTask);
        pendingCommand = null;
        if (command.responseCallback != null) {
            command.responseCallback.onResponse(json, exception);
        } else {
            logger.info("No response callback for command {}", command);
        }
    }

    /**
     * Milliseconds since the last successful write, or since construction when nothing has been
     * written.
     */
    public long getDurationSinceLastTransmit() {
        return System.currentTimeMillis() - lastTransmitTime;
    }

    /**
     * Returns the "permission level" granted to this {@code AugustBluetoothConnection}.  In other words, what kinds of
     * commands can be sent across this connection?  If the connection is not yet authorized, the permission level will be
     * NONE.
     */
     synchronized public AugustEncryption.PermissionLevel getPermissionLevel() {
        // Authorized_WaitingForJupiterOTAResponse is not listed, so it falls to default and
        // reports None.
        switch (state) {
            case Authorized_ReadyToSend:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
                return encryption.getPermissionLevel();
            case Authorizing_ReadyToSend:
            case Authorizing_WaitingForResponse:
            case Disabled:
            case Disconnecting:
                return AugustEncryption.PermissionLevel.None;
            default:
                return AugustEncryption.PermissionLevel.None;
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Parses the given encrypted packet and returns a JSONObject that represents the resulting response.  This method
     * requires that the phone be authorized so that it can decrypt the packet.
     * @throws BluetoothMessagingException if the encryption keys are null (if the phone isn't authorized)
     */
    public final JSONObject parsePacketToJson(TransmitChannel channel, byte[] packet) throws JSONException, BluetoothMessagingException {
        byte[] clearbytes;
        switch (channel) {
            case SECURITY_CHANNEL:
                // Without local ciphers the packet cannot be decrypted, so the raw bytes are
                // returned as {"hexBytes": ...} and the state checks and parsing below are
                // skipped.
                if (encryption.hasCiphers()) {
                    clearbytes = encryption.decryptSecurityPacket(packet);
                } else {
                    logger.debug("We're using an online key, so we can't decrypt the packet locally");
                    JSONObject json = new JSONObject();
                    json.put("hexBytes", Data.bytesToHex(packet));
                    return json;
                }
                break;
            case DATA_CHANNEL:
                clearbytes = encryption.decryptDataPacket(packet);
                break;
            case JUPITER_OTA_DATA_CHANNEL:
            case JUPITER_OTA_COMMAND_CHANNEL:
                throw new BluetoothMessagingException("Unsupported transmit channel %s inside parsePacketToJson", channel);
            default:
                throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
        }
        // Direct buffers sized to the clear text and to a fixed 512-byte area for the parser's
        // output.
        ByteBuffer commandBuffer = ByteBuffer.allocateDirect(clearbytes.length);
        commandBuffer.put(clearbytes);
        ByteBuffer responseBuffer = ByteBuffer.allocateDirect(512);

        byte resultCode;
        // The data channel is parsed only once authorized; Authorizing_ReadyToSend and
        // Authorized_WaitingForJupiterOTAResponse fall to default and throw.
        switch (state) {
            case Authorizing_WaitingForResponse:
                switch (channel) {
                    case SECURITY_CHANNEL:
                        logger.debug("Parsing incoming packet using parseSecurityResponsePacket");
                        resultCode = AugustLockProtocol.parseSecurityResponsePacket(commandBuffer, responseBuffer);
                        break;
                    default:
                        throw new BluetoothMessagingException("While in state %s, we shouldn't be receiving updates on channel %s", state, channel);
                }
                break;
            case Authorized_ReadyToSend:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
                switch (channel) {
                    case SECURITY_CHANNEL:
                        logger.debug("Parsing incoming packet using parseSecurityResponsePacket");
                        resultCode = AugustLockProtocol.parseSecurityResponsePacket(commandBuffer, responseBuffer);
                        break;
                    case DATA_CHANNEL:
                        logger.debug("Parsing incoming packet using parseResponsePacket");
                        resultCode = AugustLockProtocol.parseResponsePacket(commandBuffer, responseBuffer);
                        break;
                    case JUPITER_OTA_DATA_CHANNEL:
                    case JUPITER_OTA_COMMAND_CHANNEL:
                        throw new BluetoothMessagingException("Jupiter OTA packets do not need to be decrypted");
                    default:
                        throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
                }
                break;
            default:
                throw new BluetoothMessagingException("Can't parse incoming packet when in state {}", state);
        }

        // The parser's result code is checked before its output is read.
        AugustLockProtocol.validateResult(resultCode);

        // This relative get reads 512 bytes from the buffer's position, so the parser must leave
        // the position at 0 or a BufferUnderflowException follows.
        byte[] resultsBytes = new byte[512];
        responseBuffer.get(resultsBytes);
        int endIndex = 0;
        // Stops at the first NUL: for output bytes '{', '}', 0, ... endIndex is 2 and the text is
        // "{}"; with no NUL all 512 bytes are kept.
        for (; endIndex < 512 && resultsBytes[endIndex] != '\0'; ++endIndex) ;
        resultsBytes = Arrays.copyOfRange(resultsBytes, 0, endIndex);

        String resultsString = new String(resultsBytes, StandardCharsets.UTF_8);
        logger.info("Packet received from lock = {}", resultsString);
        // Text that is not a JSON object throws JSONException to the caller.
        return new JSONObject(resultsString);
    }

    /**
     * Precondition: the state is a ready state, otherwise it throws before anything is sent. The
     * steps run in a fixed order: choose or encrypt the bytes, arm the timeout, write the packet,
     * and only then record pendingCommand and move to a waiting state. A failed write therefore
     * leaves state, pendingCommand and the queue untouched.
     */
    public final synchronized void sendCommand(PendingCommand commandCtx) throws BluetoothException {
        logger.info("Sending command {} with packet {} on channel {}", commandCtx.command, Data.bytesToHex(commandCtx.txPacket), commandCtx.txChannel);
        byte[] txPacket;
        switch (state) {
            // Before authorization the packet goes out as given, unencrypted.
            case Authorizing_ReadyToSend:
                txPacket = commandCtx.txPacket;
                break;
            case Authorized_ReadyToSend:
                switch (commandCtx.txChannel) {
                    case SECURITY_CHANNEL:
                        txPacket = encryption.encryptSecurityPacket(commandCtx.txPacket);
                        break;
                    case DATA_CHANNEL:
                        txPacket = encryption.encryptDataPacket(commandCtx.txPacket);
                        break;
                    case JUPITER_OTA_DATA_CHANNEL:
                    case JUPITER_OTA_COMMAND_CHANNEL:
                        txPacket = commandCtx.txPacket;
                        break;
                    default:
                        throw new BluetoothMessagingException("Unexpected channel %s when trying to send command %s", commandCtx.txChannel, commandCtx.command);
                }
                break;
            default:
                throw new BluetoothMessagingException("Unhandled state %s inside sendCommand", state);
        }


        // A watcher already finished before sending means no reply is expected, so no timeout is
        // armed; commandCtx.responseWatcher must not be null here.
        if (!commandCtx.responseWatcher.isFinished()) {
            // Runs later on the main thread and re-checks everything under the connection monitor,
            // because the response may have arrived, or the command may have been cancelled, after
            // this task was posted. In any state other than the waiting states listed it only logs.
            responseTimeoutTask = new Runnable() {
                // Captured so the task can check by identity whether this command is still the one
                // in flight when it fires.
                PendingCommand command = commandCtx;

                @Override
                public void run() {
                    synchronized (AugustBluetoothConnection.this) {
                        switch (state) {
                            case Authorizing_WaitingForResponse:
                            case Authorized_WaitingForDataResponse:
                            case Authorized_WaitingForSecurityResponse:
                            case Authorized_WaitingForJupiterOTAResponse:
                                if (command != pendingCommand) {
                                    logger.warn("Timeout for {} occurred while this.pendingCommand = {}. This timeout will be ignored", command, pendingCommand);
                                    return;
                                }
                                logger.error("Timeout while waiting for response to {}", command);
                                BluetoothException exception = new BluetoothTimeoutException("No response received after %d ms", command.timeoutMs);
                                finishPendingCommand(null, exception);
                                break;
                            default:
                                logger.warn("ResponseTimeout for {} in state {} means that state changed before timeout could be cancelled", command, state);
                                return;
                        }

                        // After failing the command, the state drops back to the ready state of
                        // its phase so the queue can continue.
                        switch (state) {
                            case Authorizing_WaitingForResponse:
                                setState(State.Authorizing_ReadyToSend);
                                break;
                            case Authorized_WaitingForDataResponse:
                            case Authorized_WaitingForSecurityResponse:
                            case Authorized_WaitingForJupiterOTAResponse:
                                setState(State.Authorized_ReadyToSend);
                                break;
                            default:
                                logger.error("Unhandled state {} inside responseTimeout", state);
                                break;
                        }
                        sendNextCommandFromQueue();
                    }
                }
            };
            // Fires after commandCtx.timeoutMs milliseconds unless finishPendingCommand or
            // cancelCommand cancels it first.
            ThreadUtil.runLaterOnMainThread(responseTimeoutTask, commandCtx.timeoutMs);
        } else {
            responseTimeoutTask = null;
            logger.debug("There is no expected response for command {}.  No need for a timeout", commandCtx);
        }

        try {
            ServiceUUID.ServicePair servicePair;
            // Channels map to characteristics: DATA to WRITE, SECURITY to SECURE_WRITE, and the
            // OTA channels to OTA_DATA and OTA_COMM.
            switch (commandCtx.txChannel) {
                case DATA_CHANNEL:
                    servicePair = serviceUUID.getService(ServiceUUID.ServiceType.WRITE);
                    break;
                case SECURITY_CHANNEL:
                    servicePair = serviceUUID.getService(ServiceUUID.ServiceType.SECURE_WRITE);
                    break;
                case JUPITER_OTA_DATA_CHANNEL:
                    servicePair = serviceUUID.getService(ServiceUUID.ServiceType.OTA_DATA);
                    break;
                case JUPITER_OTA_COMMAND_CHANNEL:
                    servicePair = serviceUUID.getService(ServiceUUID.ServiceType.OTA_COMM);
                    break;
                default:
                    throw new BluetoothMessagingException("Unrecognized PendingCommand.txChannel %s inside sendCommand", commandCtx.txChannel);
            }
            // transmitPacket starts the write and records the time; it does not wait for a reply.
            transmitPacket(txPacket, servicePair);
        } catch (BluetoothException error) {
            // Cancels the timeout armed above, since the command never went out; the exception
            // then reaches the caller, which for a queued command is sendNextCommandFromQueue.
            if (responseTimeoutTask != null) {
                ThreadUtil.cancel(responseTimeoutTask);
            }
            throw error;
        }

        // If there was no exception from transmitPacket, we can now consider the command successfully sent
        // If there is some exception prior to this, we just throw it and everything stays the same
        pendingCommand = commandCtx;
        // A command expecting a reply moves the connection to the waiting state for its phase and
        // channel; for example, an authorized SECURITY_CHANNEL command moves to
        // Authorized_WaitingForSecurityResponse. A command expecting none leaves it ready, and in
        // the Authorizing phase no callback is made for it.
        switch (state) {
            case Authorizing_ReadyToSend:
                if (!commandCtx.responseWatcher.isFinished()) {
                    setState(State.Authorizing_WaitingForResponse);
                }
                break;
            case Authorized_ReadyToSend:
                if (!commandCtx.responseWatcher.isFinished()) {
                    switch (commandCtx.txChannel) {
                        case DATA_CHANNEL:
                            setState(State.Authorized_WaitingForDataResponse);
                            break;
                        case SECURITY_CHANNEL:
                            setState(State.Authorized_WaitingForSecurityResponse);
                            break;
                        case JUPITER_OTA_DATA_CHANNEL:
                        case JUPITER_OTA_COMMAND_CHANNEL:
                            setState(State.Authorized_WaitingForJupiterOTAResponse);
                            break;
                        default:
                            throw new BluetoothMessagingException("Unrecognized transmit channel {} inside sendCommand", commandCtx.txChannel);
                    }
                } else if (commandCtx.responseWatcher != null && commandCtx.responseWatcher instanceof ResponseWatcher.NoResponse) {
                    sendNextCommandFromQueue();
                }
                // For a NoResponse watcher this callback runs after the next queued command, if
                // any, has already been sent by the line above.
                if (commandCtx.responseWatcher.isFinished() && commandCtx.responseCallback != null) {
                    commandCtx.responseCallback.onResponse(null, null);
                }
                break;
            default:
                logger.error("Unhandled state {} inside sendCommand", state);
        }
    }

    /**
     * Sends the first queued command and stops. If sending it throws, that command's callback gets
     * the error and the next one is tried. An empty queue does nothing.
     */
    public final synchronized void sendNextCommandFromQueue() {
        // The loop repeats only when sendCommand throws; the failed command is already off the
        // queue, and its callback gets (null, error). The local pendingCommand shadows the field;
        // the field is set by sendCommand on success.
        while (true) {
            PendingCommand pendingCommand = null;
            try {
                if (commandQueue.size() == 0) {
                    return;
                }

                // Removing before sending means a command that fails to send cannot block the
                // queue.
                pendingCommand = commandQueue.remove(0);
                logger.info("Popped command {} from the front of the queue.  Queue size = {}", pendingCommand, commandQueue.size());
                sendCommand(pendingCommand);
                return;
            } catch (BluetoothException error) {
                logger.error("Failed to send command inside sendNextCommandFromQueue.  Will move on to the next command", error);
                if (pendingCommand != null && pendingCommand.responseCallback != null) {
                    pendingCommand.responseCallback.onResponse(null, error);
                }
            }
        }
    }

    /**
     * Equal states return early, so listeners never hear of a non-change. Each listener gets its
     * own main-thread task carrying the captured old and new states, posted in registration order.
     */
    public final synchronized void setState(State newState) {
        if (state.equals(newState)) {
            return;
        }
        final State oldState = state;
        logger.debug("Changing Connection state from {} to {}", oldState, newState);
        state = newState;

        Iterator<Listener> i = listeners.iterator();
        while (i.hasNext()) {
            final Listener listener = i.next();
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionStateChanged(oldState, newState);
                }
            });
        }
    }

    /**
     * lastTransmitTime moves only if writeCharacteristic returns without throwing; a
     * BluetoothConnectionException propagates to the caller.
     */
    public final synchronized void transmitPacket(byte[] packet, ServiceUUID.ServicePair servicePair) throws BluetoothConnectionException {
        AugustBluetoothManager.getInstance().writeCharacteristic(servicePair, packet);
        logger.debug("Started to transmit packet {}", Data.bytesToHex(packet));
        lastTransmitTime = System.currentTimeMillis();
    }

    // AugustBluetoothManager.Listener ====================================
    @Override
    synchronized public void onBluetoothManagerStateChanged(AugustBluetoothManager.State oldManagerState, AugustBluetoothManager.State newManagerState) {
        // Any manager state outside the connected ones ends this connection. It unregisters,
        // becomes Disabled, and fails the in-flight command and then each queued command, in
        // order, with the same BluetoothConnectionException. Disabled is set first, so a callback
        // that tries to enqueue again is rejected.
        switch (newManagerState) {
            case Uninitialized:
            case BluetoothDisabled:
            case Idle_BluetoothEnabled:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connecting:
                AugustBluetoothManager.getInstance().removeListener(this);
                setState(State.Disabled);
                BluetoothConnectionException exception = new BluetoothConnectionException("Timeout because connection was dropped");
                if (pendingCommand != null) {
                    finishPendingCommand(null, exception);
                }
                // Each queued command is placed in the pendingCommand field because
                // finishPendingCommand works only on that field and clears it again.
                while (!commandQueue.isEmpty()) {
                    pendingCommand = commandQueue.remove(0);
                    finishPendingCommand(null, exception);
                }
                break;
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                break; // These don't require any action with respect to an existing connection
            // When the manager reports authorization done, the connection becomes
            // Authorized_ReadyToSend unless a data or security reply is awaited. This also leaves
            // Authorizing_WaitingForResponse and Authorized_WaitingForJupiterOTAResponse without
            // finishing their pending command.
            case Connected_Authorized:
                switch (state) {
                    case Authorized_WaitingForDataResponse:
                    case Authorized_WaitingForSecurityResponse:
                        break;
                    default:
                        setState(State.Authorized_ReadyToSend);
                        break;
                }
                break;
            // Only the state changes; pending and queued commands stay. The timeout task does
            // nothing in Disconnecting, so they are failed once the manager reaches a
            // non-connected state.
            case Disconnecting:
                switch (state) {
                    case Disabled:
                        logger.debug("BluetoothConnection is already in state Disabled when BluetoothManager is changing from {} to {}", oldManagerState, newManagerState);
                        break;
                    default:
                        setState(State.Disconnecting);
                        break;
                }
                break;
            default:
                logger.warn("AugustBluetoothConnection doesn't know what to do in AugustBluetoothManager.State = {}", newManagerState);
                break;
        }
    }

    /**
     * Maps the notifying characteristic to a channel, parses the value to JSON, offers it to the
     * pending command according to the state, then posts it to every listener. Packets arriving in
     * Authorizing_ReadyToSend, Disabled or Disconnecting are dropped before parsing.
     */
    public synchronized void onCharacteristicChanged(ServiceUUID.ServicePair servicePair, byte[] value) {
        switch (state) {
            case Authorized_ReadyToSend:
                logger.info("Received packet from the lock while in state {}. This could be manual state change or some other special packet.  Decrypting and parsing it", state);
                break;
            case Authorizing_WaitingForResponse:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
            case Authorized_WaitingForJupiterOTAResponse:
                logger.info("Received packet from the lock while in state {}. Decrypting and parsing it", state);
                break;
            default:
                logger.warn("Received packet while in state {}.  This packet will be ignored", state);
                return;
        }

        try {
            TransmitChannel txChannel;
            // READ maps to DATA_CHANNEL and SECURE_READ to SECURITY_CHANNEL; the OTA
            // characteristics are the same ones used for writing. Any other characteristic throws,
            // which is handled in the catch below.
            if (servicePair.equals(serviceUUID.getService(ServiceUUID.ServiceType.READ))) {
                txChannel = TransmitChannel.DATA_CHANNEL;
            } else if (servicePair.equals(serviceUUID.getService(ServiceUUID.ServiceType.SECURE_READ))) {
                logger.info("This packet was received on the Security channel");
                txChannel = TransmitChannel.SECURITY_CHANNEL;
            } else if (servicePair.equals(serviceUUID.getService(ServiceUUID.ServiceType.OTA_COMM))) {
                txChannel = TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL;
            } else if (servicePair.equals(serviceUUID.getService(ServiceUUID.ServiceType.OTA_DATA))) {
                txChannel = TransmitChannel.JUPITER_OTA_DATA_CHANNEL;
            } else {
                throw new BluetoothMessagingException("Unexpected characteristic %s when trying to process incoming packet", servicePair);
            }

            JSONObject json;
            if (txChannel == TransmitChannel.JUPITER_OTA_DATA_CHANNEL || txChannel == TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL) {
                // Uses the pending command's name to parse the OTA reply, so it needs a non-null
                // pendingCommand.
                json = JovianOtaProtocol.parseResponsePacket(pendingCommand.command, value);
            } else {
                json = parsePacketToJson(txChannel, value);
            }

            boolean packetWasUnexpected = false;
            switch (state) {
                // No command is waiting, so an unsolicited packet only reaches the listeners.
                case Authorized_ReadyToSend:
                    break;
                case Authorizing_WaitingForResponse:
                    pendingCommand.responseWatcher.onPacketReceived(json);
                    if (pendingCommand.responseWatcher.isFinished()) {
                        finishPendingCommand(json, null);
                        setState(State.Authorizing_ReadyToSend);
                        sendNextCommandFromQueue();
                    }
                    break;
                case Authorized_WaitingForDataResponse:
                    switch (txChannel) {
                        case DATA_CHANNEL:
                            // Needs header.magic in the parsed JSON; if it is missing, the
                            // JSONException is caught below and the packet is ignored. Only
                            // Acknowledge and Response packets reach the watcher; a packet with
                            // magic Command, for example, is still posted to listeners.
                            String incomingMagic = json.getJSONObject("header").getString("magic");
                            switch (incomingMagic) {
                                case "Acknowledge":
                                case "Response":
                                    break;
                                case "Command":
                                default:
                                    logger.warn("AugustBluetoothConnection doesn't know how to handle incoming packet with magic {}.  Ignoring it.", incomingMagic);
                                    packetWasUnexpected = true;
                                    break;
                            }

                            if (!packetWasUnexpected) {
                                pendingCommand.responseWatcher.onPacketReceived(json);
                                if (pendingCommand.responseWatcher.isFinished()) {
                                    finishPendingCommand(json, null);
                                    setState(State.Authorized_ReadyToSend);
                                    sendNextCommandFromQueue();
                                } else {
                                    // The watcher wants more packets, so the state and the armed
                                    // timeout stay as they are.
                                    logger.info("This is not the response that we are waiting for.  pendingCommand = {}", pendingCommand.command);
                                }
                            }
                            break;
                        default:
                            // Packets on other channels are not offered to the pending command but
                            // still go to listeners.
                            logger.warn("Packet received on channel {} is irrelevant to the pending command {}", txChannel, pendingCommand);
                            break;
                    }
                    break;
                case Authorized_WaitingForSecurityResponse:
                    switch (txChannel) {
                        case SECURITY_CHANNEL:
                            pendingCommand.responseWatcher.onPacketReceived(json);
                            if (pendingCommand.responseWatcher.isFinished()) {
                                finishPendingCommand(json, null);
                                setState(State.Authorized_ReadyToSend);
                                sendNextCommandFromQueue();
                            }
                            break;
                        default:
                            logger.warn("Packet received on channel {} is irrelevant to the pending command {}", txChannel, pendingCommand);
                            break;
                    }
                    break;
                case Authorized_WaitingForJupiterOTAResponse:
                    switch (txChannel) {
                        case JUPITER_OTA_DATA_CHANNEL:
                        case JUPITER_OTA_COMMAND_CHANNEL:
                            pendingCommand.responseWatcher.onPacketReceived(json);
                            if (pendingCommand.responseWatcher.isFinished()) {
                                finishPendingCommand(json, null);
                                setState(State.Authorized_ReadyToSend);
                                sendNextCommandFromQueue();
                            }
                            break;
                        default:
                            logger.error("AugustBluetoothConnection doesn't know how to handle incoming Jupiter OTA packet.  Ignoring it.");
                            break;
                    }
                    break;
                default:
                    throw new BluetoothException("Unhandled state {} inside onCharacteristicChanged", state);
            }

            // Every packet that parsed, whether matched, unexpected or irrelevant, goes to each
            // listener on the main thread after the pending command has been handled.
            for (final Listener listener : listeners) {
                final JSONObject jsonCopy = json;
                ThreadUtil.runLaterOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceivedPacket(jsonCopy);
                    }
                });
            }
        } catch (Exception e) {
            // Only a messaging failure while the authorizing wait is active fails the pending
            // command; the check uses the state at the moment the exception is handled.
            if (e instanceof BluetoothMessagingException && state.equals(State.Authorizing_WaitingForResponse)) {
                BluetoothException exception = (BluetoothMessagingException) e;
                // While authorizing, a packet that can't be processed fails the pending command.
                finishPendingCommand(null, exception);
                setState(State.Authorizing_ReadyToSend);
                sendNextCommandFromQueue();
            } else {
                // Any other failure, including one while a command awaits an authorized reply,
                // leaves that command in place to end by its timeout.
                logger.error("Failed to process incoming packet.  This packet will be ignored", e);
                // Ignore it.  If the character/packet is important, we will eventually timeout and get a BluetoothTimeout
            }
        }
    }

    /**
     * Write completions have no effect on the connection state.
     */
    public synchronized void onCharacteristicWrite() {

    }

    synchronized public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Requests that the connection to the lock be terminated
     */
    synchronized public void sendDisconnect() throws BluetoothException {
        // Bypasses the queue, pendingCommand and the timeout: the terminate packet is written
        // directly on SECURE_WRITE after switching to Disconnecting. Authorized states send an
        // encrypted terminate and authorizing states an unencrypted one; Disabled and
        // Authorized_WaitingForJupiterOTAResponse only log.
        switch (state) {
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
                // No break: after the warning it falls through to the authorized terminate path,
                // leaving the pending command unfinished.
                logger.warn("sendDisconnect called while a response is still pending for command {}", pendingCommand);
            case Authorized_ReadyToSend:
            // Already Disconnecting here resends the terminate packet; setState is then a no-op.
            case Disconnecting:
                setState(State.Disconnecting);
                logger.info("Sending Security Terminate command");
                ByteBuffer cmdBuffer = AugustLockProtocol.prepareCommandBuffer();
                byte result = AugustLockProtocol.augLockCmdSecurityTerminate(cmdBuffer);
                // The result code is checked before the buffer is encrypted and written.
                AugustLockProtocol.validateResult(result);
                byte[] encryptedPacket = encryption.encryptSecurityPacket(cmdBuffer);
                transmitPacket(encryptedPacket, serviceUUID.getService(ServiceUUID.ServiceType.SECURE_WRITE));
                break;
            case Authorizing_ReadyToSend:
            case Authorizing_WaitingForResponse:
                setState(State.Disconnecting);
                // This is a special command that can be run before sending an Auth Begin command
                logger.info("Sending Security Terminate command");
                cmdBuffer = AugustLockProtocol.prepareCommandBuffer();
                result = AugustLockProtocol.augLockCmdSecurityTerminateBeforeAuthorized(cmdBuffer);
                AugustLockProtocol.validateResult(result);
                // Sent without encryption since the connection is not yet authorized.
                byte[] unencryptedPacket = Data.extractBytes(cmdBuffer);
                transmitPacket(unencryptedPacket, serviceUUID.getService(ServiceUUID.ServiceType.SECURE_WRITE));
                break;
            default:
                logger.error("Unhandled state {} inside sendDisconnect", state);
                break;
        }
    }
}
