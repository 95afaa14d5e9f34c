/*
 * Names a data stream channel whose protocol is always PubNub and which supplies no protocol URL.
 */
package com.bradalia.luna.model;

import androidx.annotation.NonNull;

import com.bradalia.luna.network.dataStream.DataStreamChannel;

public class PinSyncDataChannel implements DataStreamChannel {
    private final String pubNubChannel;

    public PinSyncDataChannel(@NonNull final String pubNubChannel) {
        this.pubNubChannel = pubNubChannel;
    }

    @NonNull
    @Override
    public String getChannel() {
        return pubNubChannel;
    }

    @NonNull
    @Override
    public Protocol getProtocol() {
        return Protocol.PUBNUB;
    }

    @Override
    public String getProtocolURL() {
        // Returns null, so callers must not rely on a URL for this channel.
        return null;
    }
}
