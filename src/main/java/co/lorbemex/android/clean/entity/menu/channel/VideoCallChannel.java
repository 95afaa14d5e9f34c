package co.lorbemex.android.clean.entity.menu.channel;

/**
 * The menu's video call channel, read from the "video_call" object of the menu's channels.
 */
public final class VideoCallChannel extends Channel {
}
