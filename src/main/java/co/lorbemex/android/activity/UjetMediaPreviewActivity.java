/*
 * Shows a full-screen preview of either a photo loaded from a URL or a local video file, chosen
 * from the intent extras. The photo extra wins when both are present, and the unused view is
 * hidden. The video player reports through the callback methods, where only an error has an
 * effect.
 */
package co.lorbemex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import co.lorbemex.android.R;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;
import co.lorbemex.android.libs.image.ImageRequest2;

import java.io.File;

public class UjetMediaPreviewActivity extends BaseActivity2
        implements co.lorbemex.android.libs.easyvideoplayer.EasyVideoCallback {

    private ImageView imageView;
    private EasyVideoPlayer videoPlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        /*
         * Enables vector drawables from resources, before `super.onCreate()`
         */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ujet_activity_media_preview);

        imageView = findViewById(R.id.imageView);
        videoPlayer = findViewById(R.id.playbackView);
        // This activity receives the player's prepared, completion and error events.
        videoPlayer.setCallback(this);
        Intent intent = getIntent();
        if (intent != null) {
            String photoUrl = intent.getStringExtra("photo");
            String videoPath = intent.getStringExtra("video");
            // With no intent or neither extra set, nothing is loaded and both views stay visible.
            if (!TextUtils.isEmpty(photoUrl)) {
                ImageRequest2.create(this).fromUrl(photoUrl).into(imageView);
                videoPlayer.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(videoPath)) {
                imageView.setVisibility(View.GONE);
                // The video extra must be a filesystem path, since it is wrapped in a file URI.
                Uri uri = Uri.fromFile(new File(videoPath));
                videoPlayer.setSource(uri);
            }
        }
    }

    /**
     * Nothing is needed when playback is ready or when it ends.
     */
    @Override
    public final void onPrepared() {

    }

    @Override
    public final void onCompletion() {

    }

    @Override
    public final void onError(Exception exc) {
        // Any playback error shows a long toast and closes the preview.
        Toast.makeText(this, R.string.ujet_common_error, Toast.LENGTH_LONG).show();
        finish();
    }
}
