package co.lorbemex.android.common.audio;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.Nullable;

import co.lorbemex.android.libs.log.LogFacade;

/**
 * Controls audio focus of the device for communication.
 * <p>
 * Audio focus is controlled over Android SDK.
 */
public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Listener to handle Audio Focus Changes
     */
    public interface FocusListener {

        /**
         * Call when current app handled audio focus
         */
        void onFocusGained();

        /**
         * Call when current app lost audio focus
         */
        void onFocusLost();
    }

    /**
     * Focus listener to notify focus change events
     */
    public FocusListener focusListener;

    /**
     * Audio focus request for 26+ devices
     */
    public AudioFocusRequest focusRequest;

    /**
     * Checks for current audio focus status
     */
    public boolean focusHeld;

    /**
     * Android Audio Manager
     */
    @Nullable
    public AudioManager audioManager;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            LogFacade.warn("Audio is not available on this device");
        }
    }

    /**
     * Abandons audio focus and stops audio management.
     */
    public final void abandonFocus() {
        // The work runs on a new thread, so focusHeld stays true until that thread finishes. A
        // second call made before then starts another thread.
        if (audioManager != null && focusHeld) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and above, focusRequest has to be the request that gained
                        // focus. The older path abandons focus by listener.
                        audioManager.abandonAudioFocusRequest(focusRequest);
                    } else {
                        audioManager.abandonAudioFocus(AudioFocusManager.this);
                    }
                    focusHeld = false;
                }
            }).start();
        }
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // focusListener is used without a null check, so it has to be set before any focus change
        // arrives.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // When the application has lost the audio focus for an unknown duration.
                LogFacade.verbose();
                focusListener.onFocusLost();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // When the application has lost the audio focus for a short time.
                LogFacade.verbose();
                focusListener.onFocusLost();
                break;

            // Ducking changes are not forwarded, so the listener keeps treating focus as held.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // When the application has temporarily lost audio focus.
                LogFacade.verbose();
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                // When the application gained audio focus for an unknown duration.
                LogFacade.verbose();
                focusListener.onFocusGained();
                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // When the application gained the audio focus for a short time.
                LogFacade.verbose();
                focusListener.onFocusGained();
                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                // When the application gained audio focus for a short time. Other nuisance
                // signals ( such as info, warning messages ) should be silenced during
                // playback of this sound.
                LogFacade.verbose();
                // A duck-style gain is likewise not forwarded to the listener.
                break;
        }
    }
}
