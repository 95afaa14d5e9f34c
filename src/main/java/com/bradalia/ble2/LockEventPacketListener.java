/*
 * Collects the payloads of incoming GetLockEvent packets into one JSON object and lets a caller
 * block until the set is done. It is a connection listener: packets arrive through
 * onReceivedPacket, and each payload is stored under "LockEventPacket" plus its header index. The
 * latch is released when the packet with index 3 arrives or when the connection becomes Disabled
 * or Disconnecting. After that, later packets are ignored. waitForResponses waits on that latch
 * and then returns whatever has been collected.
 */
package com.bradalia.ble2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LockEventPacketListener implements AugustBluetoothConnection.Listener {
    public static final Logger logger = LoggerFactory.getLogger(LockEventPacketListener.class);

    /**
     * Index the next packet is expected to carry. It only drives a warning, because out-of-order
     * or skipped packets are still stored.
     */
    public int nextIndex = 0;
    public JSONObject eventPackets = new JSONObject();
    public CountDownLatch finishedLatch = new CountDownLatch(1);

    @Override
    public void onConnectionStateChanged(AugustBluetoothConnection.State oldState, AugustBluetoothConnection.State newState) {
        switch (newState) {
            case Disabled:
            case Disconnecting:
                finishedLatch.countDown();
                break;
        }
    }

    @Override
    public void onReceivedPacket(JSONObject jsonObj) {
        try {
            if (jsonObj.getJSONObject("header").getString("command").equals("GetLockEvent")) {
                int packetIndex = jsonObj.getJSONObject("header").getInt("index");

                if (packetIndex != nextIndex) {
                    logger.warn("LockEvent packet listener received packet index {}, but was expecting packet index {}", packetIndex, nextIndex);
                }
                // Expectations follow the packet actually received. For example, after packets 0
                // and 1, packet 3 warns that 2 was expected, is stored, and sets nextIndex to 4.
                nextIndex = packetIndex + 1;

                // Once the latch is at zero, whether from index 3 or a disconnect, the collected
                // object is treated as final and is not changed any further.
                if (finishedLatch.getCount() == 0) {
                    logger.warn("Ignoring LockEvent packet {} because LockEventPacketListener has already finished listening", packetIndex);
                    return;
                }

                JSONObject payload = jsonObj.getJSONObject("payload");
                eventPackets.put("LockEventPacket" + packetIndex, payload);

                // Index 3 is the last expected packet. Indexes outside 0..3 are still stored under
                // their own key, but they only log a warning.
                if (packetIndex == 3) {
                    logger.info("LockEvent packet # {} means that we've received all the events.  Uploading them now", packetIndex);
                    finishedLatch.countDown();
                } else {
                    if (packetIndex < 0 || packetIndex > 3) {
                        logger.warn("LockEventPacketListener doesn't know how to process lock event packet with index {}.", packetIndex);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("LockEvent packet listener failed to process incoming packet", e);
        }
    }

    /**
     * The boolean returned by await is ignored, so after a timeout the caller gets the partial set
     * of packets, possibly empty, instead of an exception.
     */
    public JSONObject waitForResponses(long timeoutMs) throws InterruptedException {
        // wait until we've received all messages (4) or the latch timeout expires
        finishedLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
        return eventPackets;
    }
}
