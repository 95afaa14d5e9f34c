/*
 * Schedule channel whose enabled value comes from the options' schedule flag, where a missing flag
 * means false.
 */
package co.lorbemex.android.clean.entity.menu.channel;

public final class ScheduleChannel extends Channel {
    public ScheduleChannel(ChannelOptions channelOptions) {
        super(channelOptions);
        enabled = channelOptions.isScheduleEnabled();
    }
}
