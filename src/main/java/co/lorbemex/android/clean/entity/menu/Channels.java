/*
 * Holds the contact channels configured for a menu, parsed from JSON as chat, email, voice call
 * and video call entries. getChannels turns them into one ordered list of Channel objects and
 * keeps only the enabled ones. It splits the voice call options into up to four derived channels.
 * The list is built once and cached in a transient field.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ChatChannel;
import co.lorbemex.android.clean.entity.menu.channel.ChannelOptions;
import co.lorbemex.android.clean.entity.menu.channel.EmailChannel;
import co.lorbemex.android.clean.entity.menu.channel.InstantChannel;
import co.lorbemex.android.clean.entity.menu.channel.PhoneChannel;
import co.lorbemex.android.clean.entity.menu.channel.ScheduleChannel;
import co.lorbemex.android.clean.entity.menu.channel.VideoCallChannel;
import co.lorbemex.android.clean.entity.menu.channel.VoicemailChannel;
import co.lorbemex.android.libs.json.SerializedName2;

import java.util.ArrayList;
import java.util.List;

public class Channels {
  @SerializedName2(value = "chat")
  @Nullable
  public ChatChannel chatChannel;
  @SerializedName2(value = "email")
  @Nullable
  public EmailChannel emailChannel;
  /**
   * Kept as ChannelOptions and wrapped by getChannels into schedule, instant, phone and voicemail
   * channels, depending on which options it reports.
   */
  @SerializedName2(value = "voice_call")
  @Nullable
  public ChannelOptions voiceCallChannel;
  @SerializedName2(value = "video_call")
  @Nullable
  public VideoCallChannel videoCallChannel;

  /**
   * Transient so the parser skips it; it is built on the first getChannels call.
   */
  private transient List<Channel> channelList;

  @Keep
  public Channels() {
    // For json parsing
  }

  public final List<Channel> getChannels() {
    // The list is built only once, so later changes to the channel fields do not alter it. Callers
    // share this same mutable list.
    if (channelList == null) {
      channelList = new ArrayList<>();
      // The resulting order is email, then chat, then the voice-derived channels, then video.
      if (emailChannel != null && emailChannel.getEnabled()) {
        channelList.add(emailChannel);
      }

      if (chatChannel != null && chatChannel.getEnabled()) {
        channelList.add(chatChannel);
      }

      // Each voice call check is independent, so one voice call entry can add zero to four
      // channels. For example, with schedule and phone enabled it adds a ScheduleChannel and then
      // a PhoneChannel.
      if (voiceCallChannel != null) {
        if (voiceCallChannel.isScheduleEnabled()) {
          channelList.add(new ScheduleChannel(voiceCallChannel));
        }
        if (voiceCallChannel.isInstantEnabled()) {
          channelList.add(new InstantChannel(voiceCallChannel));
        }
        if (voiceCallChannel.hasPhoneNumber()) {
          channelList.add(new PhoneChannel(voiceCallChannel));
        }
        if (voiceCallChannel.hasVoicemailReason()) {
          channelList.add(new VoicemailChannel(voiceCallChannel));
        }
      }

      if (videoCallChannel != null && videoCallChannel.getEnabled()) {
        channelList.add(videoCallChannel);
      }
    }

    return channelList;
  }
}
