package com.bradalia.ble2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides from received packets when a pending command has got its expected response
 */
@SuppressWarnings("WeakerAccess")
public abstract class ResponseWatcher {
    /**
     * Nothing in these classes resets this flag, so a watcher is single-use.
     */
    public boolean finished = false;
    /**
     * Set by watchers that end on the lock's acknowledge of one packet of a multi-packet command.
     */
    public boolean acknowledged = false;

    public abstract void onPacketReceived(JSONObject packet) throws JSONException;

    public boolean isFinished() {
        return finished || acknowledged;
    }

    /**
     * ResponseWatcher that finishes on any packet
     */
    public static class AnyResponse extends ResponseWatcher {
        @Override
        public void onPacketReceived(JSONObject packet) {
            this.finished = true;
        }
    }

    /**
     * Null ResponseWatcher
     */
    public static class NoResponse extends ResponseWatcher {

        /**
         * Finished from construction, so a command using it never waits for a packet.
         */
        public NoResponse() {
            this.finished = true;
        }

        @Override
        public void onPacketReceived(JSONObject packet) {
        }
    }

    /**
     * ResponseWatcher for most operations.  This will finish on the first Response packet (or
     * Acknowledge packet, if enabled) for one of the given commands
     */
    public static class OneResponse extends ResponseWatcher {
        public String[] commands;

        public boolean shouldFinishOnAcknowledge = false;

        public OneResponse(String command) {
            this.commands = new String[]{command};
        }

        public OneResponse(String[] commands) {
            this.commands = commands;
        }

        /**
         * A missing header or magic throws JSONException. Acknowledge counts only when
         * shouldFinishOnAcknowledge is set. Any magic other than Response or Acknowledge is
         * ignored.
         */
        public void onPacketReceived(JSONObject packet) throws JSONException {
            JSONObject header = packet.getJSONObject("header");
            String command = header.getString("magic");

            boolean packetIsExpected = false;

            if(command.equals("Acknowledge")) {
                if(this.shouldFinishOnAcknowledge) {
                    packetIsExpected = true;
                } else {
                    return;
                }
            } else if(command.equals("Response")) {
                packetIsExpected = true;
            } else {
                return;
            }

            if(packetIsExpected) {
                // The command field is read only for counted packets, so only those throw when it
                // is missing.
                String responseCommand = header.getString("command");
                // Any listed name finishes the watcher; an empty list never does.
                for(String cmd : this.commands) {
                    if(cmd.equals(responseCommand)) {
                        this.finished = true;
                    }
                }
            }
        }

        public void setShouldFinishOnAcknowledge(boolean shouldFinishOnAcknowledge) {
            this.shouldFinishOnAcknowledge = shouldFinishOnAcknowledge;
        }
    }

    /**
     * Special ResponseWatcher that watches for Response/GetStatus packets of a particular status
     */
    public static class StatusResponse extends ResponseWatcher {
        public String expectedStatus;

        public StatusResponse(String status) {
            this.expectedStatus = status;
        }

        @Override
        public void onPacketReceived(JSONObject packet) throws JSONException {
            // magic and command are both read before the check. Any packet missing either one
            // throws, even a packet that is not a GetStatus response.
            JSONObject header = packet.getJSONObject("header");
            String magic = header.getString("magic");
            String command = header.getString("command");
            if (magic.equals("Response") && command.equals("GetStatus")) {
                JSONObject payload = packet.getJSONObject("payload");
                // Exact, case-sensitive match; a null expectedStatus never matches.
                if (payload.getString("status").equals(expectedStatus)) {
                    this.finished = true;
                }
            }
        }
    }
}
