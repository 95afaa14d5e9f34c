/*
 * Instant channel whose enabled value comes from the options' instant flag, where a missing flag
 * means false.
 */
package co.lorbemex.android.clean.entity.menu.channel;

public final class InstantChannel extends Channel {
    public InstantChannel(ChannelOptions channelOptions) {
        super(channelOptions);
        enabled = channelOptions.isInstantEnabled();
    }
}
