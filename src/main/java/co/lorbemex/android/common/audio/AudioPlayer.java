package co.lorbemex.android.common.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.File;
import java.io.IOException;

/**
 * Audio player on the device speaker.
 *
 */
public final class AudioPlayer {
    /**
     * A media player for audio
     */
    public MediaPlayer audioPlayer;

    /**
     * Starts to play an audio with given file path.
     *
     * @param audioPath an audio file path in local storage
     * @param looping   true if a target audio repeats playing
     * @param callback  invoked when playing finished
     */
    public final void play(String audioPath, boolean looping, final TaskCallback<Void> callback) {
        // A missing path fails before the shared player is touched.
        File file = new File(audioPath);
        if (!file.isFile()) {
            LogFacade.warn("File not exists %s", audioPath);
            callback.onTaskFailure();
            return;
        }

        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
            audioPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        } else {
            // Stop and reset a media player when it is reused
            audioPlayer.stop();
            // reset returns the player to the idle state, the only state in which setDataSource is
            // accepted.
            audioPlayer.reset();
        }

        try {
            audioPlayer.setDataSource(file.getAbsolutePath());
            audioPlayer.prepare();
            audioPlayer.setLooping(looping);
            audioPlayer.start();

            // The listener is set on every call, so a reused player reports only to the latest
            // callback. While looping is on, MediaPlayer never reports completion.
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onTaskSuccess(null);
                }
            });
        } catch (IOException e) {
            callback.onTaskFailure();
            LogFacade.warn(e, "Failed to play the audio %s", audioPath);
        }
    }
}
