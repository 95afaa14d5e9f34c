/*
 * Blocks until the lock has answered an OTA status query, or until the connection drops or three
 * seconds pass. The constructor registers the listener on the connection, so it must exist before
 * the replies arrive. Response packets with command OTA_QueryStatus are added to an
 * OtaStatusResponse until that object reports it is complete, which releases the latch. A
 * disconnect records a failure and also releases it. waitForResponses turns the outcome into a
 * return value or an exception and always unregisters the listener.
 */
package com.tallevo.ble2;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.tallevo.Logger;
import com.tallevo.LoggerFactory;
import com.tallevo.ble2.exceptions.BluetoothTimeoutException;
import com.tallevo.ble2.proto.OtaStatusResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OtaStatusResponseListener implements AugustBluetoothConnection.Listener {
    public static final Logger logger = LoggerFactory.getLogger(OtaStatusResponseListener.class);

    public AugustBluetoothConnection connection;
    public CountDownLatch responseLatch;
    public OtaStatusResponse response;
    /**
     * Set only when the connection drops. It is thrown by waitForResponses even though the latch
     * was released.
     */
    public BluetoothException failure;

    public OtaStatusResponseListener(AugustBluetoothConnection connection) {
        this.responseLatch = new CountDownLatch(1);
        this.response = new OtaStatusResponse();
        this.connection = connection;
        connection.addListener(this);
    }

    @Override
    public void onConnectionStateChanged(AugustBluetoothConnection.State oldState, AugustBluetoothConnection.State newState) {
        switch (newState) {
            case Disabled:
            case Disconnecting:
                this.failure = new BluetoothTimeoutException("Connection was dropped (state = %s) while waiting for OTA status response", newState);
                responseLatch.countDown();
                break;
        }
    }

    @Override
    public void onReceivedPacket(JSONObject packet) {
        // Packets that lack these header fields, or that fail in addResponse, are silently
        // skipped, as are packets whose magic is not "Response".
        try {
            String magic = packet.getJSONObject("header").getString("magic");
            String command = packet.getJSONObject("header").getString("command");
            if (magic.equals("Response")) {
                switch (command) {
                    case "OTA_QueryStatus":
                        response.addResponse(packet);
                        if (response.isComplete()) {
                            responseLatch.countDown();
                        }
                        break;
                    // An OTA_Error reply does not end the wait. If nothing else completes the
                    // response, the three-second timeout does.
                    case "OTA_Error":
                        logger.info("OTA error response received when waiting for response to CMD_OTA_QUERY_STATUS. This might be a firmware bug/feature, so we'll let slide for now.  If it's really an error, then OtaStatusResponseListener will timeout later");
                        break;
                }
            }
        } catch (Exception ignore) {
        }
    }

    public OtaStatusResponse waitForResponses() throws BluetoothException, InterruptedException {
        try {

            // The timeout is fixed at 3000 ms. The order of the checks means a drop is reported as
            // the stored failure, and a plain expiry as a new timeout exception.
            if (!responseLatch.await(3000L, TimeUnit.MILLISECONDS)) {
                throw new BluetoothTimeoutException("Timeout after %d ms while waiting for OtaStatusResponse", 3000);
            } else if (this.failure != null) {
                throw this.failure;
            } else {
                return this.response;
            }
        } finally {
            // Runs on every outcome, so a listener is never left attached to the connection after
            // waiting.
            connection.removeListener(this);
        }
    }
}
