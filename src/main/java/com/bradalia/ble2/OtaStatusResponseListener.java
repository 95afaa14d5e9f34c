/*
 * Collects the reply to an OTA status query on one connection and lets a caller block for it. The
 * constructor registers with the connection. Response packets for OTA_QueryStatus are added to an
 * OtaStatusResponse until it reports complete, which opens the latch. A drop to Disconnecting or
 * Disabled also opens the latch with a stored failure. waitForResponses waits up to 3000 ms and
 * unregisters on every outcome.
 */
package com.bradalia.ble2;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.OtaStatusResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtaStatusResponseListener implements AugustBluetoothConnection.Listener
{
    public static final Logger LOGGER = LoggerFactory.getLogger(OtaStatusResponseListener.class);

    public AugustBluetoothConnection connection;
    public OtaStatusResponse response;

    public CountDownLatch responseLatch;
    /**
     * Written by the state callback before the latch opens, and read only after await returns
     * true.
     */
    public BluetoothException failure;

    /**
     * In milliseconds; used for both the wait and the timeout message.
     */
    private static final int TIMEOUT = 3000;

    public OtaStatusResponseListener(AugustBluetoothConnection connection)
    {
        response = new OtaStatusResponse();
        responseLatch = new CountDownLatch(1);

        this.connection = connection;
        connection.addListener(this);
    }

    @Override
    public void onConnectionStateChanged(AugustBluetoothConnection.State oldState, AugustBluetoothConnection.State newState)
    {
        switch ( newState )
        {
            case Disconnecting:
            case Disabled:
                failure = new BluetoothTimeoutException("Connection was dropped (state = %s) while waiting for OTA status response", newState);
                responseLatch.countDown();
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceivedPacket(JSONObject json)
    {
        // A packet without header, magic or command throws and is silently dropped, as are
        // responses to other commands. OTA_Error does not open the latch, so a caller in that case
        // ends by timeout.
        try
        {
            String magic = json.getJSONObject("header").getString("magic");
            String command = json.getJSONObject("header").getString("command");

            if ( magic.equals("Response") )
            {
                switch ( command )
                {
                    case "OTA_QueryStatus":
                        response.addResponse(json);
                        if ( response.isComplete() )
                        {
                            responseLatch.countDown();
                        }
                        break;

                    case "OTA_Error":
                        LOGGER.info("OTA error response received when waiting for response to CMD_OTA_QUERY_STATUS. This might be a firmware bug/feature, so we'll let slide for now.  If it's really an error, then OtaStatusResponseListener will timeout later");
                        break;
                }
            }
        }
        catch (Exception ignored)
        {}
    }

    public OtaStatusResponse waitForResponses() throws BluetoothException, InterruptedException
    {
        // A timeout takes precedence over a stored failure, and a failure over the collected
        // response. The finally block unregisters even when the wait is interrupted.
        try
        {
            if ( !this.responseLatch.await(TIMEOUT, TimeUnit.MILLISECONDS) )
            {
                throw new BluetoothTimeoutException("Timeout after %d ms while waiting for OtaStatusResponse", TIMEOUT);
            }
            else if ( failure != null )
            {
                throw failure;
            }
            else
            {
                return response;
            }
        }
        finally
        {
            connection.removeListener(this);
        }
    }
}
