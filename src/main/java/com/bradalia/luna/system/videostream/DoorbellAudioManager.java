/*
 * Switches the device audio into a doorbell-session setup and later puts it back. setupAudio saves
 * the current mode, enters communication mode for voice-call streams, takes transient focus,
 * routes audio to the speakerphone unless a wired or USB headset is found, and registers a
 * headset-plug receiver and a system-settings observer. restoreAudio reverses these steps. While a
 * session is active, both listeners re-check speaker routing or stream volume. Volume falling
 * below 2 is reported through Events as a mute, and rising back to 2 or more as an unmute.
 * setupAudio is meant to run before restoreAudio, since restoreAudio unregisters the listeners
 * that setupAudio registers.
 */
package com.bradalia.luna.system.videostream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Audio manager responsible for controlling device audio during a doorbell
 * video and audio session.
 */
public class DoorbellAudioManager implements AudioManager.OnAudioFocusChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(DoorbellAudioManager.class);

    private final Context context;
    @Nullable
    private AudioManager audioManager;
    private boolean headsetPlugged;
    private boolean active;
    private int streamType;
    private boolean muted;
    /**
     * Stays -1 until setupAudio saves the real mode; restoreAudio hands whatever is stored here to
     * setMode.
     */
    private int previousMode = -1;

    /**
     * Keeps headsetPlugged current after setupAudio's initial device scan, and re-routes audio
     * when a headset is plugged in or removed.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // A "state" extra of 1 means plugged; a missing extra defaults to 0 and counts as
            // unplugged.
            headsetPlugged = intent.getIntExtra("state", 0) == 1;
            // The active check ignores broadcasts that arrive while no session is set up, so only
            // headsetPlugged is updated then.
            if ((audioManager != null) && active) {
                updateSpeakerphone();
                // ADJUST_SAME with FLAG_SHOW_UI shows the volume panel without changing the level,
                // so the user sees the stream's volume on the new route.
                audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        }
    };
    private SettingsObserver settingsObserver;

    /**
     * Manages volume changes on the given stream
     */
    private class SettingsObserver extends ContentObserver {
        SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The observer watches all of Settings.System, so it also fires for unrelated
            // settings. Re-reading the current volume and letting onVolumeChanged compare it
            // against the muted flag makes those extra calls harmless.
            if (active && audioManager != null) {
                int currVolume = audioManager.getStreamVolume(streamType);
                onVolumeChanged(currVolume);
            }
        }
    }

    @Nullable
    private Events callback;

    public DoorbellAudioManager(Context context) {
        this.context = context;
        audioManager = context.getSystemService(AudioManager.class);
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one.
        settingsObserver = new SettingsObserver(new Handler());
    }

    /**
     * Updates the speakerphone based on if we have a headset plugged in.
     */
    private void updateSpeakerphone() {
        // Speaker on exactly when no headset is detected; the setter is skipped if the route
        // already matches.
        boolean enableSpeaker = !headsetPlugged;
        if ((audioManager != null) && audioManager.isSpeakerphoneOn() != enableSpeaker) {
            audioManager.setSpeakerphoneOn(enableSpeaker);
        }
    }

    /**
     * Called when the stream volume changes
     */
    private void onVolumeChanged(int stremVolume) {
        // With no callback, the muted flag is not updated either, so the first volume seen after a
        // callback is set decides the next event.
        if (callback == null) {
            return;
        }

        // The muted flag makes each transition fire once. Example: volume 1 gives onMute; a later
        // 1 does nothing; 3 gives onUnmute; a later 4 does nothing.
        if ((stremVolume < 2) && !muted) {
            muted = true;
            callback.onMute();
        } else if ((stremVolume >= 2) && muted) {
            muted = false;
            callback.onUnmute();
        }
    }

    /**
     * checks whether a headset is connected to adjust the audio flow
     * appropriately. we want the audio to go through the headset when it is plugged in.
     */
    private boolean isHeadsetConnected() {
        if (audioManager != null) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                int type = device.getType();
                // USB devices and USB headsets count as headsets too, so any of these four types
                // disables the speakerphone.
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        //do nothing on focus changes
    }

    /**
     * Mutes or unmutes audio input
     */
    public void muteMicrophone(boolean shouldMute) {
        if ((audioManager != null) && (audioManager.isMicrophoneMute() != shouldMute)) {
            audioManager.setMicrophoneMute(shouldMute);
        }
    }

    /**
     * Should restore any audio changes done during the call
     */
    public void restoreAudio() {
        // Clearing active and callback first makes listener callbacks that arrive during teardown
        // do nothing.
        active = false;
        callback = null;
        if (audioManager != null) {
            audioManager.setMode(previousMode);
            audioManager.setSpeakerphoneOn(false);
            audioManager.abandonAudioFocus(this);
        }

        // An unregister that fails with IllegalArgumentException is logged rather than thrown, so
        // callers can call restore without checking setup state.
        try {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            context.unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Sets up audio during the stream.
     */
    public void setupAudio(int streamType, Events callback) {
        this.streamType = streamType;
        this.callback = callback;
        // Initial headset state comes from the device list; after that the plug receiver keeps it
        // current.
        headsetPlugged = isHeadsetConnected();

        if (audioManager != null) {
            // The mode is saved before it is changed, so restoreAudio can return to it.
            previousMode = audioManager.getMode();
            if (streamType == AudioManager.STREAM_VOICE_CALL) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            updateSpeakerphone();
            // Reports the starting volume, so a session that begins at volume 0 or 1 triggers
            // onMute right away.
            onVolumeChanged(audioManager.getStreamVolume(streamType));
        }
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        // Set last, so events delivered while setup is still running are ignored by both
        // listeners.
        active = true;
    }

    /**
     * Callback on audio events dispatched by the DoorbellAudioManager
     */
    public interface Events {
        void onMute();

        void onUnmute();
    }

}
