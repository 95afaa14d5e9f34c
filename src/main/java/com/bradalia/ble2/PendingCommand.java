/*
 * Bundles one outgoing packet with the channel it is sent on, the watcher that decides when its
 * reply has arrived, the callback to report to, and how long to wait. The four shorter
 * constructors all delegate to the first: the ByteBuffer forms turn the buffer into a byte array
 * with Data.extractBytes, and the forms without a watcher build a ResponseWatcher.OneResponse.
 * Timeout and keep-alive keep their defaults until the setters change them after construction.
 */
package com.bradalia.ble2;

import com.bradalia.util.Data;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Data structure to hold Commands that are waiting to be processed by AugustBluetoothConnection
 */
@SuppressWarnings("WeakerAccess")
public class PendingCommand {
    /**
     * Default wait of 3000 ms for a response, used unless setTimeout is called.
     */
    public static final long DEFAULT_TIMEOUT_RESPONSE_MS = TimeUnit.SECONDS.toMillis(3);
    /**
     * The 7000 ms and 15000 ms values below are not applied by this class; callers pass them to
     * setTimeout.
     */
    public static final long DEFAULT_UNITY_TIMEOUT_RESPONSE_MS = TimeUnit.SECONDS.toMillis(7);
    public static final long EXTENDED_UNITY_TIMEOUT_RESPONSE_MS = TimeUnit.SECONDS.toMillis(15);

    public String command;
    public byte[] txPacket;
    public AugustBluetoothConnection.TransmitChannel txChannel;
    public AugustBluetoothConnection.ResponseCallback responseCallback;
    public ResponseWatcher responseWatcher;
    public long timeoutMs = DEFAULT_TIMEOUT_RESPONSE_MS;
    /**
     * When set, Nop packets keep the link alive while a long response is awaited.
     */
    public boolean shouldKeepConnection = false;

    public PendingCommand(String command, byte[] txPacket, AugustBluetoothConnection.TransmitChannel txChannel, ResponseWatcher responseWatcher, AugustBluetoothConnection.ResponseCallback responseCallback) {
        this.command = command;
        this.txPacket = txPacket;
        this.txChannel = txChannel;
        this.responseWatcher = responseWatcher;
        this.responseCallback = responseCallback;
    }

    public PendingCommand(String command, ByteBuffer byteBuffer, AugustBluetoothConnection.TransmitChannel txChannel, ResponseWatcher responseWatcher, AugustBluetoothConnection.ResponseCallback responseCallback) {
        this(command, Data.extractBytes(byteBuffer), txChannel, responseWatcher, responseCallback);
    }

    public PendingCommand(String command, byte[] txPacket, AugustBluetoothConnection.TransmitChannel txChannel, AugustBluetoothConnection.ResponseCallback callback) {
        // The default watcher finishes on a Response packet whose command equals this command
        // name, so command must be non-null here because OneResponse calls equals on each entry.
        this(command, txPacket, txChannel, new ResponseWatcher.OneResponse(command), callback);
    }

    public PendingCommand(String command, ByteBuffer byteBuffer, AugustBluetoothConnection.TransmitChannel txChannel, AugustBluetoothConnection.ResponseCallback callback) {
        this(command, Data.extractBytes(byteBuffer), txChannel, new ResponseWatcher.OneResponse(command), callback);
    }

    /**
     * The watcher matches any of the listed response names instead of the sent command; with no
     * names given it never finishes by itself.
     */
    public PendingCommand(String command, ByteBuffer byteBuffer, AugustBluetoothConnection.TransmitChannel txChannel, AugustBluetoothConnection.ResponseCallback callback, String... responseCommands) {
        this(command, Data.extractBytes(byteBuffer), txChannel, new ResponseWatcher.OneResponse(responseCommands), callback);
    }

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setKeepConnection(boolean keepConnection) {
        this.shouldKeepConnection = keepConnection;
    }

    @Override
    public String toString() {
        // Prefers the command name, then the packet as hex, then "Unknown".
        if(command != null) {
            return command;
        }
        if(txPacket != null) {
            return Data.bytesToHex(txPacket);
        }
        return "Unknown";
    }
}
