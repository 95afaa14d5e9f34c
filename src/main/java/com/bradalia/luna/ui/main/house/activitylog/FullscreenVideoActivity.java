/*
 * Plays an event video full screen over a snapshot image, then reports how far playback got.
 * createIntent passes a video URI, an image URL and a start position in milliseconds. onCreate
 * loads the snapshot, wires the VideoView and seeks to that position. When the video is prepared,
 * the view cross-fades from snapshot to video and playback starts. Finishing playback fades the
 * snapshot back and returns RESULT_COMPLETE_PLAYBACK. Leaving early through back or minimize
 * returns RESULT_INCOMPLETE_PLAYBACK with the current position in EXTRA_PROGRESS, which a caller
 * can pass back as progress to resume.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Explode;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FullscreenVideoActivity extends BaseActivity {

    /**
     * Result codes tell the caller whether the video ran to its end or was left early.
     */
    public static final int RESULT_INCOMPLETE_PLAYBACK = 1111;
    public static final int RESULT_COMPLETE_PLAYBACK = 2222;
    /**
     * Used both for the start position in the launch intent and the stopped position in the
     * result, in VideoView milliseconds.
     */
    public static final String EXTRA_PROGRESS = "luna:fullscreen:progress";

    /**
     * Length of the fade animations, taken from the platform's short animation time.
     */
    @BindInt(android.R.integer.config_shortAnimTime) public int animateTime;
    @BindView(R.id.fullscreen_videoview) public VideoView videoview;
    @BindView(R.id.fullscreen_image) public ImageView snapshotView;

    @OnClick(R.id.fullscreen_minimize) public void onMinimizeClick() {
        onBackPressed();
    }

    /**
     * Runs from a delayed post after completion; the null check guards the pause.
     */
    private void finishWithCompletion() {
        if (videoview != null) {
            videoview.pause();
        }

        setResult(RESULT_COMPLETE_PLAYBACK);
        finish();
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        AugustUtils.animateIn(snapshotView, animateTime);
        AugustUtils.animateOut(videoview, animateTime);
        // Waits one second after the fades start before closing, so the snapshot is shown again
        // first.
        videoview.postDelayed(this::finishWithCompletion, 1000);
    }

    /**
     * Reached when the media is ready; the fade to video happens here whether or not the snapshot
     * loaded.
     */
    private void onVideoPrepared(MediaController mediaCtrl, MediaPlayer mp) {
        AugustUtils.animateIn(videoview, animateTime);
        AugustUtils.animateOut(snapshotView, animateTime);

        // Play once; the snapshot is shown again when playback ends.
        mp.setLooping(false);

        videoview.start();
        mediaCtrl.show();
    }

    /**
     * The caller decides the resume point; a progress of 0 or less plays from the start.
     */
    public static Intent createIntent(Context context, String image, String video, int progress) {
        return new Intent(context, FullscreenVideoActivity.class).putExtra("luna:fullscreen:video", video)
                                                                 .putExtra("luna:fullscreen:image", image)
                                                                 .putExtra(EXTRA_PROGRESS, progress);
    }

    /**
     * The position is read after the pause so the returned progress matches where the video
     * stopped.
     */
    @Override public void onBackPressed() {
        if (videoview != null) {
            videoview.pause();
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra(FullscreenVideoActivity.EXTRA_PROGRESS, videoview.getCurrentPosition());
        setResult(FullscreenVideoActivity.RESULT_INCOMPLETE_PLAYBACK, resultIntent);
        finish();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        window.setSharedElementEnterTransition(new Explode());
        window.setSharedElementExitTransition(new Explode());

        Intent intent = getIntent();
        String video = intent.getStringExtra("luna:fullscreen:video");

        // Defaults to 0 when the extra is missing, which skips the seek below.
        int resumeProgress = intent.getIntExtra(EXTRA_PROGRESS, 0);

        setContentView(R.layout.activity_fullscreen_video);
        ButterKnife.bind(this);

        // Both callbacks return false, so Glide still puts the result into snapshotView. A loaded
        // snapshot schedules a fade to the video after 1250 ms; a failed load schedules nothing
        // here.
        Glide.with(this).load(intent.getStringExtra("luna:fullscreen:image")).listener(new RequestListener<Drawable>() {
            @Override public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                videoview.postDelayed(this::animateViews, 1250);
                return false;
            }

            @Override public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            private void animateViews() {
                AugustUtils.animateIn(videoview, animateTime);
                AugustUtils.animateOut(snapshotView, animateTime);
            }
        }).into(snapshotView);

        // The false argument leaves out the fast-forward and rewind buttons.
        MediaController mediaCtrl = new MediaController(this, false);
        videoview.setMediaController(mediaCtrl);
        mediaCtrl.setAnchorView(videoview);

        videoview.setOnCompletionListener(this::onPlaybackCompleted);

        videoview.setVideoURI(Uri.parse(video));
        videoview.setOnPreparedListener(mp -> onVideoPrepared(mediaCtrl, mp));

        // Only a positive position seeks, for example 4500 resumes 4.5 seconds in.
        if (resumeProgress > 0) {
            videoview.seekTo(resumeProgress);
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        videoview.pause();
    }
}
