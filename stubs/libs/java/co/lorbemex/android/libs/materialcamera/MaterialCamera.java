/*
 * Stand-in for the MaterialCamera library that the support SDK (co.lorbemex.android) bundles under
 * its own package and no registry serves: it hands capture to the device's camera app.
 */
package co.lorbemex.android.libs.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * The built-in camera of the photo and video requests: it hands the capture to the device's camera
 * app, and answers the request code with an "mcam_error" extra when there is none, so that the
 * caller falls back to its own camera intent.
 */
public final class MaterialCamera {

    private final Fragment fragment;
    private File saveDir;
    /** Whether a still photo is taken (otherwise a video). */
    public boolean stillShot;
    /** Video height in pixels. */
    public int videoPreferredHeight;
    /** Video aspect ratio. */
    public float videoPreferredAspect;
    /** Largest file size in bytes. */
    public long maxAllowedFileSize;
    /** Video quality (a CamcorderProfile quality). */
    public int qualityProfile;

    public MaterialCamera(Fragment fragment) {
        this.fragment = fragment;
    }

    public MaterialCamera saveDir(File dir) {
        this.saveDir = dir;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(stillShot ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        if (!stillShot) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxAllowedFileSize);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityProfile > 0 ? 1 : 0);
        }
        if (intent.resolveActivity(fragment.requireContext().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            Intent error = new Intent();
            error.putExtra("mcam_error", "No camera app");
            fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, error);
        }
    }
}
