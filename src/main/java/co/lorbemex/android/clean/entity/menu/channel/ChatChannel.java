package co.lorbemex.android.clean.entity.menu.channel;

/**
 * The menu's chat channel, read from the "chat" object of the menu's channels.
 */
public final class ChatChannel extends Channel {
}
