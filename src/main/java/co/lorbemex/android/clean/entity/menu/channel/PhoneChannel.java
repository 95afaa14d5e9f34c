/*
 * Phone channel built either from an instant channel, where it is always enabled and has no
 * number, or from options, where it is enabled only with a non-empty number.
 */
package co.lorbemex.android.clean.entity.menu.channel;

public final class PhoneChannel extends Channel {
    public String phoneNumber;

    public PhoneChannel(InstantChannel instantChannel) {
        super(instantChannel);
        this.enabled = true;
    }

    public PhoneChannel(ChannelOptions options) {
        super(options);
        this.enabled = options.hasPhoneNumber();
        this.phoneNumber = options.phoneNumber;
    }
}
