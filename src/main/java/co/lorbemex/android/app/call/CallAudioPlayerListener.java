/*
 * Takes the result of a language selection use case and stores its connecting, recording and
 * holding audio URLs on the shared CallAudioPlayer. It then downloads each clip into the app's
 * cache directory. Each download callback writes that clip's file path and load status on the
 * player, then calls its play method, so the player hears back after a success or a failure. When
 * the use case fails, all three statuses become FAILED and only playConnecting is called.
 */
package co.lorbemex.android.app.call;

import android.webkit.URLUtil;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.language.usecase.SelectLanguageUseCase;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.NetworkUtils2;

import java.io.File;

public final class CallAudioPlayerListener implements UseCase.Listener {
    /**
     * Shared target: every URL, path and status this listener sets is a field of this player.
     */
    public final CallAudioPlayer player;

    public CallAudioPlayerListener(CallAudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onSuccess(Object response) {

        // The cast expects the use case to deliver a LanguageResponse; any other response type
        // throws ClassCastException here.
        final SelectLanguageUseCase.LanguageResponse languageRes = (SelectLanguageUseCase.LanguageResponse) response;
        final LocalizedStrings languageData = languageRes.language;

        // The URLs are stored before the downloads start, so the player holds them while the files
        // are still loading.
        player.connectingAudioUrl = languageData.connecting.audioUrl;
        player.recordingAudioUrl = languageData.recording.audioUrl;
        player.holdingAudioUrl = languageData.holding.audioUrl;

        // Cache connecting audio
        String connectingAudioFilename = URLUtil.guessFileName(player.connectingAudioUrl, null, null);
        // The file name is guessed from the URL, e.g. a URL ending in "/connecting.mp3" gives
        // cache-dir/connecting.mp3.
        File connectingAudioFile = new File(player.context.getApplicationContext().getCacheDir().getAbsolutePath(), connectingAudioFilename);
        // The timeout argument is 10 * 1000 here, the same as for the recording clip.
        NetworkUtils2.downloadFile(player.connectingAudioUrl, connectingAudioFile.getAbsolutePath(), 10 * 1000, new TaskCallback() {
            @Override
            public void onTaskSuccess(Object response) {
                // The success result is taken to be the saved file's path; the status is set
                // before playConnecting so the player reads LOADED.
                player.connectingFilePath = (String) response;
                player.connectingStatus = CallAudioPlayer.LoadStatus.LOADED;
                player.playConnecting();
            }

            @Override
            public void onTaskFailure() {
                // A failed download still calls playConnecting, so the player is told of the
                // outcome either way.
                player.connectingStatus = CallAudioPlayer.LoadStatus.FAILED;
                player.playConnecting();
            }
        });

        // Cache recording audio
        String recordingAudioFilename = URLUtil.guessFileName(player.recordingAudioUrl, null, null);
        File recordingAudioFile = new File(player.context.getApplicationContext().getCacheDir().getAbsolutePath(), recordingAudioFilename);
        NetworkUtils2.downloadFile(player.recordingAudioUrl, recordingAudioFile.getAbsolutePath(), 10 * 1000, new TaskCallback() {
            @Override
            public void onTaskSuccess(Object response) {
                player.recordingFilePath = (String) response;
                player.recordingStatus = CallAudioPlayer.LoadStatus.LOADED;
                player.playRecording();
            }

            @Override
            public void onTaskFailure() {
                player.recordingStatus = CallAudioPlayer.LoadStatus.FAILED;
                player.playRecording();
            }
        });

        // Cache holding audio
        String holdingAudioFilename = URLUtil.guessFileName(player.holdingAudioUrl, null, null);
        File holdingAudioFile = new File(player.context.getApplicationContext().getCacheDir().getAbsolutePath(), holdingAudioFilename);
        // The holding clip gets 300 * 1000, thirty times the limit of the other two clips.
        NetworkUtils2.downloadFile(player.holdingAudioUrl, holdingAudioFile.getAbsolutePath(), 300 * 1000, new TaskCallback() {
            @Override
            public void onTaskSuccess(Object response) {
                player.holdingFilePath = (String) response;
                player.holdingStatus = CallAudioPlayer.LoadStatus.LOADED;
                player.playHolding();
            }

            @Override
            public void onTaskFailure() {
                player.holdingStatus = CallAudioPlayer.LoadStatus.FAILED;
                player.playHolding();
            }
        });
    }

    @Override
    public void onError() {
        // All three statuses are set before playConnecting, so no clip is left looking as if it
        // were still loading.
        this.player.connectingStatus = CallAudioPlayer.LoadStatus.FAILED;
        this.player.recordingStatus = CallAudioPlayer.LoadStatus.FAILED;
        this.player.holdingStatus = CallAudioPlayer.LoadStatus.FAILED;
        player.playConnecting();
    }
}
