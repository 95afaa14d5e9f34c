/*
 * Runs a one-command-at-a-time exchange with a lock over a GATT service, steered by the State
 * machine. Callers enqueue PendingCommands. In a ReadyToSend state the packet is encrypted, or
 * sent raw while authorizing or on the OTA channels, written to the characteristic for its
 * channel, and the state moves to a matching waiting state; otherwise the command joins
 * commandQueue. Notifications come in through onCharacteristicChanged, are decoded to JSON and fed
 * to the current command's ResponseWatcher; once it finishes, finishPendingCommand fires the
 * callback and sendNextCommandFromQueue sends the next one. A main-thread timeout and optional
 * background Nop keep-alive writes run while a reply is awaited. Manager state changes either
 * promote the connection to authorized or fail every outstanding command.
 */
package com.bradalia.ble2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.AugustLockCommConstants;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.proto.JovianOtaProtocol;
import com.bradalia.util.Data;
import com.bradalia.util.ThreadUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AugustBluetoothConnection implements AugustBluetoothManager.Listener {
    public static final Logger LOGGER = LoggerFactory.getLogger(AugustBluetoothConnection.class);
    /**
     * Encrypts outgoing data and security packets and decrypts incoming ones; when it has no
     * ciphers, incoming security packets are passed through undecrypted as hex.
     */
    public AugustEncryption encryption = new AugustEncryption();
    /**
     * Updated by writeToCharacteristic after each write, including Nop and terminate writes;
     * before the first write it holds the construction time.
     */
    public long lastTransmitTime = System.currentTimeMillis();
    /**
     * Keep-alive runnables scheduled by scheduleNopKeepAlive. They are guarded by locking on this
     * list itself rather than on the connection, because they are created and cancelled from paths
     * that may or may not hold the connection's monitor.
     */
    public List<Runnable> nopTasks = new ArrayList<>();

    //#region State
    public enum State {
        Disabled,
        Authorizing_ReadyToSend,
        Authorizing_WaitingForResponse,
        Authorized_ReadyToSend,
        Authorized_WaitingForDataResponse,
        Authorized_WaitingForSecurityResponse,
        Authorized_WaitingForJupiterOTAResponse,
        Disconnecting
    }

    /**
     * Starts Disabled; the constructor moves it to Authorizing_ReadyToSend once the required
     * characteristics are found.
     */
    public State state = State.Disabled;

    public State getState() {
        return state;
    }

    /**
     * Setting the current state again does nothing, so listeners only hear about real transitions.
     * Notifications are posted to the main thread, so a listener may run after the state has
     * already changed again.
     */
    public final synchronized void setConnectionState(State newState) {
        if (state.equals(newState)) {
            return;
        }

        // Captured before the field is overwritten so each posted runnable reports the transition
        // it was created for.
        final State oldState = state;

        LOGGER.debug("Changing Connection state from {} to {}", oldState, newState);
        state = newState;
        // Iterates while holding this object's monitor; addListener and removeListener take the
        // same monitor, so they cannot modify the set during the loop.
        for (final Listener listener : listeners) {
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionStateChanged(oldState, newState);
                }
            });
        }
    }
    //#endregion

    //#region Listeners
    public interface Listener {
        void onConnectionStateChanged(State oldState, State newState);

        void onReceivedPacket(JSONObject packet);
    }

    /**
     * LinkedHashSet keeps listeners in registration order and ignores a second add of the same
     * listener.
     */
    public Set<Listener> listeners = new LinkedHashSet<>();

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }
    //#endregion

    //#region Bluetooth Characteristics
    public final BluetoothGattCharacteristic writeCharacteristic;
    public final BluetoothGattCharacteristic readCharacteristic;
    public final BluetoothGattCharacteristic securityWriteCharacteristic;
    public final BluetoothGattCharacteristic securityReadCharacteristic;

    //#region Jupiter Characteristics for OTA DFU(Device Firmware Update)
    public final BluetoothGattCharacteristic jupiterOtaDataCharacteristic;
    public final BluetoothGattCharacteristic jupiterOtaCommandCharacteristic;
    //#endregion
    //#endregion

    public AugustBluetoothConnection(BluetoothGattService augustService, AugustLockCommConstants.ServiceUuids serviceUuids) throws BluetoothMessagingException {
        if (augustService == null) {
            throw new IllegalArgumentException("August Bluetooth Service is null inside AugustBluetoothConnection constructor");
        }

        if (serviceUuids == null) {
            throw new IllegalArgumentException("August Service Uuids is null inside AugustBluetoothConnection constructor");
        }
        LOGGER.info("Initializing AugustBluetoothConnection");

        writeCharacteristic = augustService.getCharacteristic(serviceUuids.writeCharacteristic);
        readCharacteristic = augustService.getCharacteristic(serviceUuids.readCharacteristic);
        securityWriteCharacteristic = augustService.getCharacteristic(serviceUuids.securityWriteCharacteristic);
        securityReadCharacteristic = augustService.getCharacteristic(serviceUuids.securityReadCharacteristic);
        // The OTA characteristics use fixed UUIDs and are not checked for null below, so they stay
        // null when the service lacks them.
        jupiterOtaCommandCharacteristic = augustService.getCharacteristic(JovianOtaProtocol.Uuids.otaCommandCharacteristic);
        jupiterOtaDataCharacteristic = augustService.getCharacteristic(JovianOtaProtocol.Uuids.otaDataCharacteristic);

        if (writeCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the Write characteristic");
        }
        if (readCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the Read characteristic");
        }
        if (securityWriteCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the SecurityWrite characteristic");
        }
        if (securityReadCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the SecurityRead characteristic");
        }

        // Entering Authorizing_ReadyToSend makes the first enqueued command go out immediately and
        // unencrypted.
        setConnectionState(State.Authorizing_ReadyToSend);
        AugustBluetoothManager.getInstance().addListener(this);
    }


    //#region Read/Write Packets
    public ArrayList<PendingCommand> commandQueue = new ArrayList<>();
    /**
     * The command that was last written and, in a Waiting state, whose reply is awaited; null
     * after it is finished or cancelled.
     */
    public PendingCommand currentCommand;

    /**
     * Receives the final JSON reply or an error; both are null when the command expects no reply.
     * It is invoked on the thread that finishes the command and while this object's monitor is
     * held.
     */
    public interface ResponseCallback {
        void onResponse(JSONObject response, BluetoothException error);
    }

    /**
     * The four overloads only build a PendingCommand and route it through
     * enqueueCommand(PendingCommand, boolean). They return it so the caller can later pass it to
     * cancelCommand; the overloads without a ResponseWatcher leave that choice to the
     * PendingCommand constructor.
     */
    public synchronized PendingCommand enqueueCommand(String command, byte[] txPacket, TransmitChannel txChannel, boolean insertAtFront, ResponseWatcher responseWatcher, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand pendingCommand = new PendingCommand(command, txPacket, txChannel, responseWatcher, responseCallback);
        enqueueCommand(pendingCommand, insertAtFront);
        return pendingCommand;
    }

    public synchronized PendingCommand enqueueCommand(String command, ByteBuffer txPacket, TransmitChannel txChannel, boolean insertAtFront, ResponseWatcher responseWatcher, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand pendingCommand = new PendingCommand(command, txPacket, txChannel, responseWatcher, responseCallback);
        enqueueCommand(pendingCommand, insertAtFront);
        return pendingCommand;
    }

    public synchronized PendingCommand enqueueCommand(String command, byte[] txPacket, TransmitChannel txChannel, boolean insertAtFront, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand pendingCommand = new PendingCommand(command, txPacket, txChannel, responseCallback);
        enqueueCommand(pendingCommand, insertAtFront);
        return pendingCommand;
    }

    public synchronized PendingCommand enqueueCommand(String command, ByteBuffer txPacket, TransmitChannel txChannel, boolean insertAtFront, ResponseCallback responseCallback) throws BluetoothException {
        PendingCommand pendingCommand = new PendingCommand(command, txPacket, txChannel, responseCallback);
        enqueueCommand(pendingCommand, insertAtFront);
        return pendingCommand;
    }

    /**
     * Blocks the calling thread until the command's callback fires and returns the reply or
     * rethrows its error. It is not synchronized, so the monitor stays free for the response,
     * timeout and teardown paths that release the latch. Calling it on the main thread would also
     * block the posted timeout task.
     */
    public JSONObject enqueueCommandAndWait(String command, byte[] txPacket, TransmitChannel txChannel, boolean insertAtFront, ResponseWatcher responseWatcher) throws BluetoothException, InterruptedException {

        final CountDownLatch latch = new CountDownLatch(1);

        // Holds both results of the callback. The latch's countDown/await pair makes the fields
        // written on the callback thread visible to the waiting thread.
        class CommandResponse implements ResponseCallback {
            public JSONObject response;
            public BluetoothException error;

            @Override
            public void onResponse(JSONObject response, BluetoothException error) {
                this.response = response;
                this.error = error;
                latch.countDown();
            }
        }

        final CommandResponse holder = new CommandResponse();
        PendingCommand pendingCommand = new PendingCommand(command, txPacket, txChannel, responseWatcher, holder);

        // If the state rejects the command or the immediate send fails, the exception propagates
        // here before any waiting starts.
        enqueueCommand(pendingCommand, insertAtFront);

        try {
            // Waits without its own limit; the latch is released by a reply, the command's
            // response timeout, a failed send from the queue, or manager teardown. A command that
            // expects no reply releases it synchronously inside enqueueCommand, and the call
            // returns null.
            latch.await();
            if (holder.error != null) {
                throw holder.error;
            }
            return holder.response;

        } catch (InterruptedException e) {
            LOGGER.info("Interrupted while waiting for response to command {}", pendingCommand.command);
            cancelCommand(pendingCommand);
            throw e;
        }
    }

    public JSONObject enqueueCommandAndWait(String command, ByteBuffer txPacket, TransmitChannel txChannel, boolean insertAtFront, ResponseWatcher responseWatcher) throws BluetoothException, InterruptedException {
        // Data.extractBytes turns the buffer into a byte array before delegating.
        return enqueueCommandAndWait(command, Data.extractBytes(txPacket), txChannel, insertAtFront, responseWatcher);
    }

    public JSONObject enqueueCommandAndWait(String command, byte[] txPacket, TransmitChannel txChannel, boolean insertAtFront) throws BluetoothException, InterruptedException {
        // Defaults to a ResponseWatcher.OneResponse keyed by the command name.
        return enqueueCommandAndWait(command, txPacket, txChannel, insertAtFront, new ResponseWatcher.OneResponse(command));
    }

    public JSONObject enqueueCommandAndWait(String command, ByteBuffer txPacket, TransmitChannel txChannel, boolean insertAtFront) throws BluetoothException, InterruptedException {
        return enqueueCommandAndWait(command, Data.extractBytes(txPacket), txChannel, insertAtFront, new ResponseWatcher.OneResponse(command));
    }

    /**
     * Removes the pendingCommand from the outgoing queue, or, if it has already been transmitted and is the
     * active command, stops waiting for its response.
     */
    public synchronized void cancelCommand(PendingCommand pendingCommand) {
        LOGGER.info("Cancelling pendingCommand {}", pendingCommand);
        switch (state) {
            case Authorizing_ReadyToSend:
            case Authorized_ReadyToSend:
                // This pendingCommand hasn't been sent yet.  Remove it from the queue.  No further action is needed.
                break;
            case Authorizing_WaitingForResponse:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
            case Authorized_WaitingForJupiterOTAResponse:
                // Identity comparison: only the exact instance that was transmitted counts as
                // active.
                if (currentCommand == pendingCommand) {
                    LOGGER.debug("PendingCommand {} is the active command - it has already been transmitted.  We'll ignore the response", pendingCommand);
                    ThreadUtil.cancel(responseTimeoutTask);
                    cancelNopTasks();
                    // Clearing currentCommand means a reply that still arrives later is handled as
                    // an unsolicited packet in ReadyToSend and only reaches listeners.
                    currentCommand = null;
                    if (state == State.Authorizing_WaitingForResponse) {
                        // The state drops back to the matching ReadyToSend so the next enqueue
                        // sends immediately. The next queued command, if any, is then sent.
                        setConnectionState(State.Authorizing_ReadyToSend);
                    } else {
                        setConnectionState(State.Authorized_ReadyToSend);
                    }
                    sendNextCommandFromQueue();
                    // Returns early because the active command was already removed from the queue
                    // when it was sent.
                    return;
                }
        }

        // ArrayList.remove(Object) uses equals and removes only the first match.
        if (commandQueue.remove(pendingCommand)) {
            LOGGER.debug("PendingCommand {} was removed from the transmit queue", pendingCommand);
        } else {
            LOGGER.warn("Could not cancel pendingCommand {}.  There is no record of this pendingCommand. Perhaps its response has already been received and processed?", pendingCommand);
        }
    }

    /**
     * In either ReadyToSend state the command is sent at once, and any send failure is thrown to
     * the caller rather than passed to its callback. In a Waiting state it is queued. Disabled and
     * Disconnecting throw BluetoothConnectionException.
     */
    public synchronized void enqueueCommand(PendingCommand pendingCommand, boolean insertAtFront) throws BluetoothException {
        switch (state) {
            case Authorized_ReadyToSend:
            case Authorizing_ReadyToSend:
                // Send immediately
                sendCommand(pendingCommand);
                break;
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
            case Authorizing_WaitingForResponse:
            case Authorized_WaitingForJupiterOTAResponse:
                // We already sent a command, so we have to wait until we get a response
                // add it to the queue so we can send this command after we finish
                if (insertAtFront) {
                    commandQueue.add(0, pendingCommand);
                    LOGGER.info("Added command {} to the front of the queue.  Queue size = {}",
                            pendingCommand, commandQueue.size());
                } else {
                    commandQueue.add(pendingCommand);
                    LOGGER.info("Added command {} to the end of the transmit queue.  Queue size = {}",
                            pendingCommand, commandQueue.size());
                }
                break;
            default:
                throw new BluetoothConnectionException("Can't send command when in state %s", state);
        }
    }

    /**
     * Requires one of the two ReadyToSend states. It picks the bytes to send, arms the timeout,
     * writes the packet, records currentCommand and then moves to the Waiting state for the
     * channel. If the write fails, currentCommand and the state are left unchanged.
     */
    public final synchronized void sendCommand(final PendingCommand pendingCommand) throws BluetoothException {
        LOGGER.info("Sending command {} with packet {} on channel {}", pendingCommand.command, Data.bytesToHex(pendingCommand.txPacket), pendingCommand.txChannel);
        byte[] packetToTransmit;

        switch (state) {
            case Authorized_ReadyToSend:
                switch (pendingCommand.txChannel) {
                    case DATA_CHANNEL:
                        // Data and security packets use separate encryption routines; OTA packets
                        // go out unchanged even after authorization.
                        packetToTransmit = encryption.encryptDataPacket(pendingCommand.txPacket);
                        break;
                    case SECURITY_CHANNEL:
                        packetToTransmit = encryption.encryptSecurityPacket(pendingCommand.txPacket);
                        break;
                    case JUPITER_OTA_DATA_CHANNEL:
                    case JUPITER_OTA_COMMAND_CHANNEL:
                        packetToTransmit = pendingCommand.txPacket;
                        break;
                    default:
                        throw new BluetoothMessagingException("Unexpected channel %s when trying to send command %s", pendingCommand.txChannel, pendingCommand.command);
                }
                break;
            case Authorizing_ReadyToSend:
                // Packets sent while authorizing are transmitted as they are, without encryption
                packetToTransmit = pendingCommand.txPacket;
                break;
            default:
                throw new BluetoothMessagingException("Unhandled state %s inside sendCommand", state);
        }

        // A watcher that is already finished before any packet arrives means no reply is expected,
        // so no timeout is armed.
        if (!pendingCommand.responseWatcher.isFinished()) {
            // The task takes the connection's monitor and compares identities, so a timer left
            // over from an earlier command cannot finish a later one. A real timeout fails the
            // command with BluetoothTimeoutException, steps back to the matching ReadyToSend state
            // and sends the next queued command.
            responseTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (AugustBluetoothConnection.this) {
                        switch (state) {
                            case Authorized_WaitingForDataResponse:
                            case Authorized_WaitingForSecurityResponse:
                            case Authorizing_WaitingForResponse:
                            case Authorized_WaitingForJupiterOTAResponse:
                                if (pendingCommand != currentCommand) {
                                    LOGGER.warn("Timeout for {} occurred while this.pendingCommand = {}. This timeout will be ignored", pendingCommand, currentCommand);
                                    return;
                                }
                                LOGGER.error("Timeout while waiting for response to {}", pendingCommand);
                                // The callback runs before the state changes, so code inside it
                                // still sees the Waiting state and any command it enqueues is
                                // queued rather than sent.
                                finishPendingCommand(null, new BluetoothTimeoutException("No response received after %d ms", pendingCommand.timeoutMs));

                                switch (state) {
                                    case Authorized_WaitingForDataResponse:
                                    case Authorized_WaitingForSecurityResponse:
                                    case Authorized_WaitingForJupiterOTAResponse:
                                        setConnectionState(State.Authorized_ReadyToSend);
                                        break;
                                    case Authorizing_WaitingForResponse:
                                        setConnectionState(State.Authorizing_ReadyToSend);
                                        break;
                                    default:
                                        LOGGER.error("Unhandled state {} inside responseTimeout", state);
                                        break;
                                }
                                sendNextCommandFromQueue();
                                break;
                            default:
                                // Reached when the state left Waiting before the timer fired, for
                                // example after teardown moved it to Disabled.
                                LOGGER.warn("ResponseTimeout for {} in state {} means that state changed before timeout could be cancelled", pendingCommand, state);
                                break;
                        }
                    }
                }
            };
            // Delay in milliseconds from the command; the task runs on the main thread.
            ThreadUtil.runLaterOnMainThread(responseTimeoutTask, pendingCommand.timeoutMs);
        } else {
            // Clearing the field keeps the catch block below from cancelling a stale timer, and
            // cancelNopTasks drops keep-alives left from an earlier command.
            responseTimeoutTask = null;
            cancelNopTasks();
            LOGGER.debug("There is no expected response for command {}.  No need for a timeout", pendingCommand);
        }

        try {
            BluetoothGattCharacteristic characteristicToWrite = null;

            // The characteristic follows only the channel, not the state, so while authorizing a
            // DATA_CHANNEL command is still written raw to writeCharacteristic.
            switch (pendingCommand.txChannel) {
                case DATA_CHANNEL:
                    characteristicToWrite = writeCharacteristic;
                    break;
                case SECURITY_CHANNEL:
                    characteristicToWrite = securityWriteCharacteristic;
                    break;
                case JUPITER_OTA_DATA_CHANNEL:
                    characteristicToWrite = jupiterOtaDataCharacteristic;
                    break;
                case JUPITER_OTA_COMMAND_CHANNEL:
                    characteristicToWrite = jupiterOtaCommandCharacteristic;
                    break;
                default:
                    throw new BluetoothMessagingException("Unrecognized PendingCommand.txChannel %s inside sendCommand", pendingCommand.txChannel);
            }
            // now characteristicToWrite is valid if there is no exception above
            writeToCharacteristic(packetToTransmit, characteristicToWrite);
            if (pendingCommand.shouldKeepConnection) {
                // Keep-alives go to the same characteristic as the command.
                scheduleNopKeepAlive(characteristicToWrite, pendingCommand);
            }
        } catch (BluetoothException e) {
            // If there was any kind of error, we need to cancel our response timeout
            if (responseTimeoutTask != null) {
                ThreadUtil.cancel(responseTimeoutTask);
                cancelNopTasks();
            }
            throw e;
        }


        // Set only after the write was handed off, so the timeout's identity check and
        // onCharacteristicChanged refer to a command that was really transmitted.
        currentCommand = pendingCommand;

        switch (state) {
            case Authorized_ReadyToSend:
                // No reply is expected, so the state stays ReadyToSend. Only a
                // ResponseWatcher.NoResponse drains the queue here, and it does so before this
                // command's callback receives (null, null).
                if (pendingCommand.responseWatcher.isFinished()) {
                    if (pendingCommand.responseWatcher != null && pendingCommand.responseWatcher instanceof ResponseWatcher.NoResponse) {
                        sendNextCommandFromQueue();
                    }
                    if (pendingCommand.responseCallback != null) {
                        pendingCommand.responseCallback.onResponse(null, null);
                    }
                } else {
                    // The Waiting state follows the channel, so onCharacteristicChanged accepts
                    // the reply only from the matching channel; both OTA channels share one state.
                    switch (pendingCommand.txChannel) {
                        case DATA_CHANNEL:
                            setConnectionState(State.Authorized_WaitingForDataResponse);
                            break;
                        case SECURITY_CHANNEL:
                            setConnectionState(State.Authorized_WaitingForSecurityResponse);
                            break;
                        case JUPITER_OTA_DATA_CHANNEL:
                        case JUPITER_OTA_COMMAND_CHANNEL:
                            setConnectionState(State.Authorized_WaitingForJupiterOTAResponse);
                            break;
                        default:
                            throw new BluetoothMessagingException("Unrecognized transmit channel {} inside sendCommand", pendingCommand.txChannel);
                    }
                }
                break;
            case Authorizing_ReadyToSend:
                // While authorizing a single Waiting state covers every channel. A command that
                // expects no reply leaves the state ready and does not drain the queue.
                if (!pendingCommand.responseWatcher.isFinished()) {
                    setConnectionState(State.Authorizing_WaitingForResponse);
                }
                break;
            default:
                LOGGER.error("Unhandled state {} inside sendCommand", state);
                break;
        }
    }

    /**
     * Pops commands until one is sent successfully or the queue is empty. Each command whose send
     * throws gets its callback with the error and is dropped. For example, with queue [A, B, C],
     * if A's send throws, A is failed, B is sent, the loop stops and C stays queued. It can
     * re-enter itself through sendCommand when a NoResponse command is sent.
     */
    public final synchronized void sendNextCommandFromQueue() {
        boolean commandSent;

        do {
            commandSent = false;
            PendingCommand pendingCommand = null;

            try {
                if (commandQueue.size() == 0) {
                    // Leaves the do-while even though commandSent is false.
                    break;
                }

                pendingCommand = commandQueue.remove(0);
                LOGGER.info("Popped command {} from the front of the queue.  Queue size = {}",
                        pendingCommand, commandQueue.size());

                sendCommand(pendingCommand);
                commandSent = true;
            } catch (BluetoothException e) {
                LOGGER.error("Failed to send command inside sendNextCommandFromQueue.  Will move on to the next command", e);
                if (pendingCommand != null && pendingCommand.responseCallback != null) {
                    pendingCommand.responseCallback.onResponse(null, e);
                }
            }
        } while (!commandSent);
    }

    /**
     * Timer for currentCommand, armed in sendCommand and cancelled by finishPendingCommand,
     * cancelCommand or a failed write.
     */
    public Runnable responseTimeoutTask;

    /**
     * The whole body locks on this object. Packets are accepted in the Waiting states and in
     * Authorized_ReadyToSend; in every other state they are dropped. The channel is identified by
     * comparing the characteristic's UUID against the read, security-read and OTA characteristics.
     */
    public void onCharacteristicChanged(final BluetoothGattCharacteristic characteristic, byte[] encryptedPacket) {
        synchronized (this) {
            switch (state) {
                case Authorized_WaitingForDataResponse:
                case Authorized_WaitingForSecurityResponse:
                case Authorizing_WaitingForResponse:
                case Authorized_WaitingForJupiterOTAResponse:
                    LOGGER.info("Received packet from the lock while in state {}. Decrypting and parsing it", state);
                    break;
                case Authorized_ReadyToSend:
                    LOGGER.info("Received packet from the lock while in state {}. This could be manual state change or some other special packet.  Decrypting and parsing it", state);
                    break;
                default:
                    LOGGER.warn("Received packet while in state {}.  This packet will be ignored", state);
                    return;
            }
            try {
                final JSONObject response;
                TransmitChannel channel;

                final UUID characteristicUuid = characteristic.getUuid();
                // Incoming data and security packets arrive on the read characteristics, while OTA
                // replies arrive on the same characteristics that OTA commands are written to.
                if (characteristicUuid.equals(readCharacteristic.getUuid())) {
                    channel = TransmitChannel.DATA_CHANNEL;
                } else if (characteristicUuid.equals(securityReadCharacteristic.getUuid())) {
                    channel = TransmitChannel.SECURITY_CHANNEL;
                    LOGGER.info("This packet was received on the Security channel");
                } else if (characteristicUuid.equals(jupiterOtaCommandCharacteristic.getUuid())) {
                    channel = TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL;
                } else if (characteristicUuid.equals(jupiterOtaDataCharacteristic.getUuid())) {
                    channel = TransmitChannel.JUPITER_OTA_DATA_CHANNEL;
                } else {
                    throw new BluetoothMessagingException("Unexpected characteristic %s when trying to process incoming packet", characteristicUuid);
                }

                if (channel == TransmitChannel.JUPITER_OTA_DATA_CHANNEL || channel == TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL) {
                    // OTA replies are parsed in terms of the current command's name, so they need
                    // a currentCommand to be set.
                    response = JovianOtaProtocol.parseResponsePacket(currentCommand.command, encryptedPacket);
                } else {
                    response = parsePacketToJson(channel, encryptedPacket);
                }

                // Replies are matched to the current command only in the Waiting state for their
                // channel; a packet on any other channel is logged and still reaches listeners.
                switch (state) {
                    case Authorized_ReadyToSend:
                        // Unsolicited packet; it is only passed on to the listeners
                        break;
                    case Authorized_WaitingForDataResponse:
                        switch (channel) {
                            case DATA_CHANNEL:
                                // On the data channel only packets whose header magic is
                                // Acknowledge or Response are given to the watcher. The watcher
                                // decides whether this packet completes the command; if it does
                                // not, the state and timer stay in place so a later packet can
                                // finish it.
                                final JSONObject responseObj = response.getJSONObject("header");
                                String magic = responseObj.getString("magic");
                                switch (magic) {
                                    case "Acknowledge":
                                    case "Response":
                                        currentCommand.responseWatcher.onPacketReceived(response);
                                        if (currentCommand.responseWatcher.isFinished()) {
                                            finishPendingCommand(response, null);

                                            // The order matters: the callback runs first, then the
                                            // state becomes ready and the next queued command is
                                            // sent.
                                            setConnectionState(State.Authorized_ReadyToSend);
                                            sendNextCommandFromQueue();
                                        } else {
                                            LOGGER.info("This is not the response that we are waiting for.  pendingCommand = {}", currentCommand.command);
                                        }
                                        break;
                                    // Command packets and unknown magic values do not touch the
                                    // pending command, but they are still forwarded to listeners
                                    // below.
                                    case "Command":
                                    default:
                                        LOGGER.warn("AugustBluetoothConnection doesn't know how to handle incoming packet with magic {}.  Ignoring it.", magic);
                                }
                                break;
                            default:
                                LOGGER.warn("Packet received on channel {} is irrelevant to the pending command {}", channel, currentCommand);
                        }
                        break;
                    case Authorized_WaitingForSecurityResponse:
                        switch (channel) {
                            case SECURITY_CHANNEL:
                                // Security replies have no magic check; every parsed security
                                // packet is offered to the watcher.
                                currentCommand.responseWatcher.onPacketReceived(response);
                                if (currentCommand.responseWatcher.isFinished()) {
                                    finishPendingCommand(response, null);

                                    setConnectionState(State.Authorized_ReadyToSend);
                                    sendNextCommandFromQueue();
                                }
                                break;
                            default:
                                LOGGER.warn("Packet received on channel {} is irrelevant to the pending command {}", channel, currentCommand);
                        }
                        break;
                    case Authorizing_WaitingForResponse:
                        // Authorization responses are accepted from any channel that parsed
                        // without error. The state returns to Authorizing_ReadyToSend, and the
                        // next queued command, if any, is then sent.
                        currentCommand.responseWatcher.onPacketReceived(response);
                        if (currentCommand.responseWatcher.isFinished()) {
                            finishPendingCommand(response, null);
                            setConnectionState(State.Authorizing_ReadyToSend);
                            sendNextCommandFromQueue();
                        }
                        break;
                    case Authorized_WaitingForJupiterOTAResponse:
                        switch (channel) {
                            case JUPITER_OTA_DATA_CHANNEL:
                            case JUPITER_OTA_COMMAND_CHANNEL:
                                currentCommand.responseWatcher.onPacketReceived(response);
                                if (currentCommand.responseWatcher.isFinished()) {
                                    finishPendingCommand(response, null);

                                    setConnectionState(State.Authorized_ReadyToSend);
                                    sendNextCommandFromQueue();
                                }
                                break;
                            default:
                                LOGGER.error("AugustBluetoothConnection doesn't know how to handle incoming Jupiter OTA packet.  Ignoring it.");
                        }
                        break;
                    default:
                        throw new BluetoothException("Unhandled state {} inside onCharacteristicChanged", state);
                }

                // Listeners get every packet that parsed without error, including unsolicited
                // packets and those that just completed a command. They are notified after the
                // command's callback.
                for (final Listener listener : listeners) {
                    ThreadUtil.runLaterOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceivedPacket(response);
                        }
                    });
                }
            } catch (Exception e) {
                // Only while authorizing does a decode failure fail the current command and move
                // on to the next one. In authorized states the packet is dropped and the command
                // keeps waiting until its timeout. A JSONException is only logged in every state.
                if (e instanceof BluetoothMessagingException && state.equals(State.Authorizing_WaitingForResponse)) {
                    finishPendingCommand(null, (BluetoothMessagingException) e);
                    setConnectionState(State.Authorizing_ReadyToSend);
                    sendNextCommandFromQueue();
                } else {
                    LOGGER.error("Failed to process incoming packet.  This packet will be ignored", e);
                }
            }
        }
    }

    /**
     * Only logs a failed write; the state machine is left unchanged, so the command's response
     * timer is what eventually fails it.
     */
    public synchronized void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            switch (state) {
                case Authorized_WaitingForDataResponse:
                case Authorized_WaitingForSecurityResponse:
                case Authorizing_WaitingForResponse:
                    LOGGER.error("Failed to transmit packet for command {}.  You'll get a timeout eventually when waiting for the response", currentCommand);
                    break;
                default:
                    LOGGER.error("Failed to transmit packet while in state {}", state);
            }
        }
    }
    //#endregion

    public synchronized void sendDisconnect() throws BluetoothException {
        synchronized (AugustBluetoothConnection.this) {
            switch (state) {
                case Authorized_WaitingForDataResponse:
                case Authorized_WaitingForSecurityResponse:
                    LOGGER.warn("sendDisconnect called while a response is still pending for command {}", currentCommand);
                case Authorized_ReadyToSend:
                case Disconnecting:
                    setConnectionState(State.Disconnecting);
                    LOGGER.info("Sending Security Terminate command");
                    ByteBuffer terminateCommandBuffer = AugustLockProtocol.prepareCommandBuffer();
                    AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecurityTerminate(terminateCommandBuffer));
                    // After authorization the terminate packet is encrypted as a security packet.
                    writeToCharacteristic(encryption.encryptSecurityPacket(terminateCommandBuffer), securityWriteCharacteristic);
                    break;
                case Authorizing_ReadyToSend:
                case Authorizing_WaitingForResponse:
                    setConnectionState(State.Disconnecting);
                    LOGGER.info("Sending Security Terminate command");
                    ByteBuffer authorizingTerminateCommandBuffer = AugustLockProtocol.prepareCommandBuffer();
                    AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecurityTerminateBeforeAuthorized(authorizingTerminateCommandBuffer));
                    // Before authorization the terminate packet goes out unencrypted, like any
                    // other packet sent while authorizing.
                    writeToCharacteristic(Data.extractBytes(authorizingTerminateCommandBuffer), securityWriteCharacteristic);
                    break;
                default:
                    LOGGER.error("Unhandled state {} inside sendDisconnect", state);
            }
        }
    }

    //#region Utility Functions
    public long getDurationSinceLastTransmit() {
        return System.currentTimeMillis() - lastTransmitTime;
    }

    /**
     * Decrypts according to the channel, picks a parser from the state and the channel, checks the
     * result code, then reads the NUL-terminated UTF-8 text from the fixed-size output and parses
     * it as JSON. On the security channel without ciphers it returns {"hexBytes": ...} straight
     * away, without checking the state.
     */
    public final JSONObject parsePacketToJson(TransmitChannel channel, byte[] encryptedPacket) throws JSONException, BluetoothMessagingException {
        byte[] decryptedPacket;
        ByteBuffer DecryptedPacketBuf;
        // A direct buffer of PARSED_SIZE bytes receives the parser's output.
        ByteBuffer parsedPacket = ByteBuffer.allocateDirect(AugustLockProtocol.PARSED_SIZE);
        byte result;
        switch (channel) {
            case DATA_CHANNEL:
                decryptedPacket = encryption.decryptDataPacket(encryptedPacket);
                break;
            case SECURITY_CHANNEL:
                if (encryption.hasCiphers()) {
                    decryptedPacket = encryption.decryptSecurityPacket(encryptedPacket);
                } else {
                    // We're using an online key, so we can't decrypt the packet locally.  Let's pack it up and return it.
                    LOGGER.debug("We're using an online key, so we can't decrypt the packet locally");
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("hexBytes", Data.bytesToHex(encryptedPacket));
                    return responseJson;
                }
                break;
            case JUPITER_OTA_DATA_CHANNEL:
            case JUPITER_OTA_COMMAND_CHANNEL:
                // This is for sure not an encrypted packet
                throw new BluetoothMessagingException("Unsupported transmit channel %s inside parsePacketToJson", channel);
            default:
                throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
        }
        DecryptedPacketBuf = ByteBuffer.allocateDirect(decryptedPacket.length);
        DecryptedPacketBuf.put(decryptedPacket);
        // While authorizing, only the security channel is parsed; a data packet throws here, and
        // onCharacteristicChanged turns that into a failed command.
        switch (state) {
            case Authorized_ReadyToSend:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
                switch (channel) {
                    case DATA_CHANNEL:
                        LOGGER.debug("Parsing incoming packet using parseResponsePacket");
                        result = AugustLockProtocol.parseResponsePacket(DecryptedPacketBuf, parsedPacket);
                        break;
                    case SECURITY_CHANNEL:
                        LOGGER.debug("Parsing incoming packet using parseSecurityResponsePacket");
                        result = AugustLockProtocol.parseSecurityResponsePacket(DecryptedPacketBuf, parsedPacket);
                        break;
                    case JUPITER_OTA_DATA_CHANNEL:
                    case JUPITER_OTA_COMMAND_CHANNEL:
                        // Jupiter OTA will not use AugustLockProtocol to parse packet
                        throw new BluetoothMessagingException("Jupiter OTA packets do not need to be decrypted");
                    default:
                        throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
                }
                break;
            case Authorizing_WaitingForResponse:
                switch (channel) {
                    case SECURITY_CHANNEL:
                        LOGGER.debug("Parsing incoming packet using parseSecurityResponsePacket");
                        result = AugustLockProtocol.parseSecurityResponsePacket(DecryptedPacketBuf, parsedPacket);
                        break;
                    case DATA_CHANNEL:
                    case JUPITER_OTA_DATA_CHANNEL:
                    case JUPITER_OTA_COMMAND_CHANNEL:
                        throw new BluetoothMessagingException("While in state %s, we shouldn't be receiving updates on channel %s", state, channel);
                    default:
                        throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
                }
                break;
            default:
                // Reached in Disabled, Disconnecting, Authorizing_ReadyToSend and the OTA Waiting
                // state.
                throw new BluetoothMessagingException("Can't parse incoming packet when in state {}", state);
        }

        // The result code is checked before the output buffer is read.
        AugustLockProtocol.validateResult(result);

        byte[] packet = new byte[AugustLockProtocol.PARSED_SIZE];
        parsedPacket.get(packet);

        // Length runs to the first zero byte, or to PARSED_SIZE if there is none. For example,
        // output bytes '{', '}', 0, ... give length 2 and the string "{}".
        int stringLength = 0;
        while (stringLength < AugustLockProtocol.PARSED_SIZE && packet[stringLength] != 0) {
            stringLength++;
        }

        byte[] valid_packet = Arrays.copyOfRange(packet, 0, stringLength);
        String responseStr = new String(valid_packet, StandardCharsets.UTF_8);

        LOGGER.info("Packet received from lock = {}", responseStr);

        return new JSONObject(responseStr);
    }

    /**
     * Callers hold the monitor and must have a non-null currentCommand, since its callback is read
     * from temp. The timer and keep-alives are cancelled and currentCommand is cleared before the
     * callback runs, so a callback that cancels or inspects the connection sees no active command.
     * The state is left for the caller to update.
     */
    public final void finishPendingCommand(JSONObject response, BluetoothException error) {
        if (error == null) {
            LOGGER.info("Finishing pending command '{}'", currentCommand);
        } else {
            LOGGER.warn("Finishing pending command '{}' with exception", currentCommand, error);
        }
        final PendingCommand temp = currentCommand;

        ThreadUtil.cancel(responseTimeoutTask);
        cancelNopTasks();

        currentCommand = null;


        if (temp.responseCallback != null) {
            temp.responseCallback.onResponse(response, error);
        } else {
            LOGGER.info("No response callback for command {}", temp);
        }
    }

    /**
     * The count is the whole seconds of the timeout divided by 30, and keep-alives are scheduled
     * only when it is above 1. For example, 90000 ms gives 90 / 30 = 3 writes at 28, 56 and 84 s;
     * 60000 ms gives 2, at 28 and 56 s; 59999 ms gives 59 / 30 = 1, so none. The tasks run on a
     * background thread.
     */
    public final void scheduleNopKeepAlive(final BluetoothGattCharacteristic pendingBluetoothGattCharacteristic, PendingCommand pendingCommand) {
        // one Nop command roughly every 28 seconds while waiting for the response
        final long keepAliveCount = TimeUnit.MILLISECONDS.toSeconds(pendingCommand.timeoutMs) / 30;
        if (keepAliveCount > 1) {
            LOGGER.debug("User set time out {} ms, so we want to try {} times Nop command to keep connect", pendingCommand.timeoutMs, keepAliveCount);

            synchronized (nopTasks) {
                // Replaces any keep-alives left from an earlier command. It takes the same list
                // monitor again, which is reentrant.
                cancelNopTasks();

                for (int i = 0; i < keepAliveCount; i++) {
                    // The list was just cleared, so adding at index i is the same as appending.
                    nopTasks.add(i, () -> sendNopCommand(pendingBluetoothGattCharacteristic));
                    ThreadUtil.runLaterInBackground(nopTasks.get(i), TimeUnit.SECONDS.toMillis((i + 1) * 28));
                }
            }
        }
    }

    /**
     * The Nop packet is always encrypted as a data packet, whatever characteristic it is written
     * to. Failures are logged and swallowed, so one failed keep-alive does not affect the
     * remaining scheduled ones.
     */
    private void sendNopCommand(BluetoothGattCharacteristic characteristicToWrite) {
        try {
            LOGGER.debug("we want send Nop command to lock to get more time to wait response");
            ByteBuffer terminateCommandBuffer = AugustLockProtocol.prepareCommandBuffer();
            AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdNop(terminateCommandBuffer));
            writeToCharacteristic(encryption.encryptDataPacket(Data.extractBytes(terminateCommandBuffer)), characteristicToWrite);
            LOGGER.debug("we already send Nop command to lock");

        } catch (BluetoothConnectionException | BluetoothMessagingException e) {
            LOGGER.debug("send Nop to get more time to wait response ,got error due to exception {}", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The isEmpty check outside the lock only skips locking when there is nothing to cancel; each
     * scheduled task is cancelled before the list is cleared.
     */
    public final void cancelNopTasks() {
        if (!nopTasks.isEmpty()) {
            synchronized (nopTasks) {
                for (int i = 0; i < nopTasks.size(); i++) {
                    ThreadUtil.cancel(nopTasks.get(i));
                }
                nopTasks.clear();
            }
        }
    }

    /**
     * Hands the write to the manager singleton, which may throw BluetoothConnectionException;
     * lastTransmitTime is updated only if that call returns normally. Whether the write succeeded
     * is reported later through onCharacteristicWrite.
     */
    public final synchronized void writeToCharacteristic(byte[] data, BluetoothGattCharacteristic characteristic) throws BluetoothConnectionException {
        AugustBluetoothManager.getInstance().writeCharacteristic(characteristic, data);
        LOGGER.debug("Started to transmit packet {}", Data.bytesToHex(data));
        lastTransmitTime = System.currentTimeMillis();
    }
    //#endregion

    public enum TransmitChannel {
        DATA_CHANNEL,
        SECURITY_CHANNEL,
        JUPITER_OTA_COMMAND_CHANNEL,
        JUPITER_OTA_DATA_CHANNEL
    }

    /**
     * Reports the encryption's level only in authorized ready, data-waiting or security-waiting
     * states; every other state, including the OTA Waiting state, gives None.
     */
    public synchronized AugustEncryption.PermissionLevel getPermissionLevel() {
        AugustEncryption.PermissionLevel permissionLevel = AugustEncryption.PermissionLevel.None;
        switch (state) {
            case Authorized_ReadyToSend:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
                permissionLevel = encryption.getPermissionLevel();
                break;
        }
        return permissionLevel;
    }

    @Override
    public synchronized void onBluetoothManagerStateChanged(AugustBluetoothManager.State oldState, final AugustBluetoothManager.State augustBluetoothManagerState) {
        switch (augustBluetoothManagerState) {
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
                setConnectionState(State.Disabled);
                BluetoothConnectionException e = new BluetoothConnectionException("Timeout because connection was dropped");
                if (currentCommand != null) {
                    // Also cancels the current command's timer and keep-alives.
                    finishPendingCommand(null, e);
                }
                while (!commandQueue.isEmpty()) {
                    // Each queued command briefly becomes currentCommand so finishPendingCommand
                    // can invoke its callback; when the loop ends, currentCommand is null.
                    currentCommand = commandQueue.remove(0);
                    finishPendingCommand(null, e);
                }
                break;
            case Disconnecting:
                switch (state) {
                    case Disabled:
                        LOGGER.debug("BluetoothConnection is already in state Disabled when BluetoothManager is changing from {} to {}", oldState, augustBluetoothManagerState);
                        break;
                    default:
                        setConnectionState(State.Disconnecting);
                }
                break;
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                // Nothing to do
                break;
            // Only the data and security Waiting states are kept as they are. Every other state,
            // including Authorizing_WaitingForResponse and the OTA Waiting state, is moved to
            // Authorized_ReadyToSend.
            case Connected_Authorized:
                switch (state) {
                    case Authorized_WaitingForDataResponse:
                    case Authorized_WaitingForSecurityResponse:
                        // Don't move to the Ready to Send state.  We'll handle this ourselves
                        break;
                    default:
                        setConnectionState(State.Authorized_ReadyToSend);
                }
                break;
            default:
                LOGGER.warn("AugustBluetoothConnection doesn't know what to do in AugustBluetoothManager.State = {}", augustBluetoothManagerState);
                break;
        }
    }
}
