/*
 * Voicemail channel that copies the options' voicemail reason and is enabled only when that reason
 * is non-empty.
 */
package co.lorbemex.android.clean.entity.menu.channel;

public final class VoicemailChannel extends Channel {
    public String voicemailReason;

    public VoicemailChannel(ChannelOptions options) {
        super(options);
        this.enabled = options.hasVoicemailReason();
        this.voicemailReason = options.voicemailReason;
    }
}
