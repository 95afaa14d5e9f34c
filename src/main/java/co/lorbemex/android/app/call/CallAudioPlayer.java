/*
 * Plays three call audio clips in a fixed order: connecting, then recording, then holding, with
 * playState gating each step. Each phase plays its file when its status is LOADED and moves
 * straight to the next phase when its status is FAILED; for any other status it does nothing until
 * its play method is called again. The listener is notified when the recording phase ends, and the
 * holding phase leaves the sequence in DONE. All fields are public and set by the owner, and each
 * play method that reaches a LOADED file calls audioHolder directly.
 */
package co.lorbemex.android.app.call;

import android.content.Context;
import android.media.MediaPlayer;

import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.language.usecase.SelectLanguageUseCase;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.audio.AudioPlayer;

final public class CallAudioPlayer {

    public Context context;
    public UseCaseExecutor useCaseExecutor;
    public SelectLanguageUseCase selectLanguageUseCase;
    public AudioPlayer audioHolder;

    /**
     * Holds one PlaybackState value, and each play method proceeds only when this matches its own
     * phase.
     */
    public int playState;

    public String connectingAudioUrl;
    public String connectingFilePath;
    /**
     * Holds a LoadStatus value, and the matching play method acts only on LOADED or FAILED; the
     * same holds for recordingStatus and holdingStatus.
     */
    public int connectingStatus;
    public String recordingAudioUrl;
    public String recordingFilePath;
    public int recordingStatus;
    public String holdingAudioUrl;
    public String holdingFilePath;
    public int holdingStatus;

    public CompletionListener listener;

    /**
     * Stops and releases the MediaPlayer only when one exists and is playing, then marks the
     * sequence DONE in every case, so later calls to playConnecting, playRecording or playHolding
     * return early.
     */
    public final void stopAudio() {
        if (audioHolder != null
                && audioHolder.audioPlayer != null
                && audioHolder.audioPlayer.isPlaying()) {
            MediaPlayer player = audioHolder.audioPlayer;
            if (player != null) {
                player.stop();
                audioHolder.audioPlayer.release();
                // Clearing the reference after release lets the null checks above skip a player
                // that is already released.
                audioHolder.audioPlayer = null;
            }
        }
        playState = PlaybackState.DONE;
    }

    public final void playConnecting() {
        if (playState != PlaybackState.CONNECTING) {
            return;
        }
        if (connectingStatus == LoadStatus.LOADED) {
            // Success and failure both advance to recording, so a failing connecting clip still
            // moves the sequence on.
            audioHolder.play(connectingFilePath, false, new TaskCallback() {
                @Override
                public void onTaskSuccess(Object response) {
                    startRecording();
                }

                @Override
                public void onTaskFailure() {
                    startRecording();
                }
            });
        } else if (connectingStatus == LoadStatus.FAILED) {
            startRecording();
        }
    }

    public final void startRecording() {
        // Sets the phase without checking the current one, so this moves to recording from any
        // state.
        playState = PlaybackState.RECORDING;
        playRecording();
    }

    public final void playRecording() {
        if (playState != PlaybackState.RECORDING) {
            return;
        }
        if (recordingStatus == LoadStatus.LOADED) {
            audioHolder.play(recordingFilePath, false, new TaskCallback() {
                @Override
                public void onTaskSuccess(Object response) {
                    onRecordingFinished();
                }

                @Override
                public void onTaskFailure() {
                    onRecordingFinished();
                }
            });
        } else if (recordingStatus == LoadStatus.FAILED) {
            onRecordingFinished();
        }
    }

    /**
     * The listener fires right after holding starts, so it marks the end of recording rather than
     * the end of all playback.
     */
    public final void onRecordingFinished() {
        playState = PlaybackState.HOLDING;
        playHolding();
        if (listener != null) {
            listener.onFinished();
        }
    }

    public final void playHolding() {
        if (playState != PlaybackState.HOLDING) {
            return;
        }
        if (holdingStatus == LoadStatus.LOADED) {
            // Unlike the other phases, this passes true as the second play argument, and either
            // callback ends the sequence in DONE.
            audioHolder.play(holdingFilePath, true, new TaskCallback() {
                @Override
                public void onTaskSuccess(Object response) {
                    playState = PlaybackState.DONE;
                }

                @Override
                public void onTaskFailure() {
                    playState = PlaybackState.DONE;
                }
            });
        } else if (holdingStatus == LoadStatus.FAILED) {
            playState = PlaybackState.DONE;
        }
    }

    /**
     * Int constants grouped in an annotation type, with ALL listing them in value order from IDLE
     * (1) to FAILED (4).
     */
    public @interface LoadStatus {
        int IDLE = 1;
        int LOADING = 2;
        int LOADED = 3;
        int FAILED = 4;

        int[] ALL = new int[]{IDLE, LOADING, LOADED, FAILED};
    }

    /**
     * Phase values used by playState, with ALL listing the five from IDLE (1) to DONE (5).
     */
    public @interface PlaybackState {
        int IDLE = 1;
        int CONNECTING = 2;
        int RECORDING = 3;
        int HOLDING = 4;
        int DONE = 5;

        int[] ALL = new int[]{IDLE, CONNECTING, RECORDING, HOLDING, DONE};
    }

    public interface CompletionListener {
        void onFinished();
    }
}
