/*
 * Lets the user supply a video, either by picking one from the gallery or by recording one, and
 * hands the resulting file path to VideoSourcePresenter. Recording first uses an in-app
 * MaterialCamera with a camcorder profile chosen here; if that camera returns its error extra, the
 * system capture intent is launched instead. onActivityResult routes each result by request code
 * and resolves a content URI or file path to a local file. It then applies the byte size limit and
 * either calls presenter.selectVideo or reports failure through handleFailure. onCreate builds the
 * presenter, onResume starts it, and the dialog's two buttons open the gallery picker and the
 * recorder.
 */
package co.lorbemex.android.app.request.video.source;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.request.video.preview.VideoPreviewDialogFragment;
import co.lorbemex.android.common.util.FileUtils2;
import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.common.util.PermissionUtils;
import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VideoSourceDialogFragment extends BaseDialogFragment2 implements VideoSourceContract.View2 {

    /**
     * Request codes that let onActivityResult tell apart the in-app camera, gallery pick and
     * system camera results.
     */
    private static final int REQUEST_TAKE_VIDEO_MATERIAL_CAMERA = 12002;
    private static final int REQUEST_VIDEO_LIBRARY = 12001;
    private static final int REQUEST_TAKE_VIDEO = 12003;
    private static final int REQUEST_CAMERA_PERMISSIONS = 7;
    /**
     * Size limit in bytes, checked against file lengths and passed to both recorders; for example,
     * a 25,000,000-byte file is rejected and a 5,000,000-byte one accepted.
     */
    private static final long MAX_VIDEO_FILE_SIZE = 20000000L;
    /**
     * Passed only to the system capture intent, as its duration limit in seconds.
     */
    private static final int RECORDING_TIME_LIMIT_IN_SECONDS = 8;

    private VideoSourcePresenter presenter;

    @Keep
    public VideoSourceDialogFragment() {
    }

    public static VideoSourcePresenter getPresenter(VideoSourceDialogFragment fragment) {
        return fragment.presenter;
    }

    public static VideoSourceDialogFragment newInstance() {
        return new VideoSourceDialogFragment();
    }

    @Nullable
    private static CamcorderProfile findCamcorderProfile() {
        final int[] camCorderProfiles = new int[]{
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_1080P,
                CamcorderProfile.QUALITY_HIGH
        };

        for (int i = 0; i < camCorderProfiles.length; i++) {
            final int quality = camCorderProfiles[i];

            if (CamcorderProfile.hasProfile(quality)) {
                return CamcorderProfile.get(quality);
            }
        }
        for (int i = 0; i < 9; i++) {
            final int quality = i;

            if (CamcorderProfile.hasProfile(quality)) {
                return CamcorderProfile.get(quality);
            }
        }
        return null;
    }

    /**
     * Turns a picked content URI into a local path and size. It reads the data, size and MIME
     * columns of the first row and uses the stored path when that file exists; otherwise it copies
     * the content into the cache. Returns null when the query throws, yields no cursor or lacks a
     * column. Once a cursor exists, the finally block closes it.
     */
    private MediaInfo resolveMediaInfo(Uri videoUri) {
        String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = null;

        try {
            cursor = getLifecycleActivity().getContentResolver().query(videoUri, projection, null, null, null);
        } catch (Exception e) {
            LogFacade.warn("Failed to resolve the content", e);
        }

        if (cursor == null) {
            LogFacade.warn("Couldn't resolve uri %s", videoUri);
            return null;
        }

        int pathIndex;
        int sizeIndex;
        int mimeIdx;
        try {
            pathIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            mimeIdx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
            cursor.moveToFirst();

            final String mimeType = cursor.getString(mimeIdx);
            final String path = cursor.getString(pathIndex);
            final long fileSize = cursor.getLong(sizeIndex);

            if (FileUtils2.isExistingFile(path)) {
                return new MediaInfo(path, fileSize);
            } else {
                LogFacade.debug("Couldn't find file with content resolver %s", videoUri);
                // When the stored path is missing or is not a file, the content is read through
                // the resolver instead.
                return copyToTempFile(videoUri, mimeType);
            }
        } catch (IllegalArgumentException e) {
            LogFacade.warn("Failed to get information", e);
            return null;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Copies the URI's content into a new temporary file in the cache directory and reports that
     * file's path and length. The suffix is .jpg when the MIME type contains "image" and .mp4
     * otherwise. An open or write failure is logged and yields null, and the input stream is
     * closed in finally.
     */
    private MediaInfo copyToTempFile(Uri videoUri, String mimeType) {
        LogFacade.debug("convert temp file %s [%s]", videoUri, mimeType);

        InputStream is = null;
        try {
            is = getLifecycleActivity().getContentResolver().openInputStream(videoUri);
            if (is == null) {
                LogFacade.warn("Failed to open input stream");
                return null;
            }

            File file = File.createTempFile("temp", mimeType.contains("image") ? ".jpg" : ".mp4", getLifecycleActivity().getCacheDir());
            FileUtils2.copyStreamToFile(is, file);
            if (!file.isFile()) {
                LogFacade.warn("Failed to write temp upload file");
                return null;
            }

            return new MediaInfo(file.getAbsolutePath(), file.length());
        } catch (FileNotFoundException e) {
            LogFacade.error(e, "Upload file not found %s", videoUri);
            return null;
        } catch (IOException e) {
            LogFacade.error(e, "Error write temp file");
            return null;
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Shared by both recording paths. A missing file counts as failure, and an oversized or
     * negative length shows the too-big toast without selecting anything. Any other file is passed
     * to the presenter as an absolute path.
     */
    private void handleRecordedFile(File file) {
        if (!file.isFile()) {
            LogFacade.warn("The file of recorded file doesn't exists");
            handleFailure();

            return;
        }

        LogFacade.debug("Recorded video name: %s", file.getName());
        long videoSize = file.length();
        if (videoSize < 0 || videoSize > MAX_VIDEO_FILE_SIZE) {
            Toast.makeText(getLifecycleActivity(), R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
        } else {
            presenter.selectVideo(file.getAbsolutePath());
        }
    }

    /**
     * Fallback recorder using the system capture intent. It creates an empty .mp4 in the app's
     * external movies folder and exposes it through the FileProvider authority formed from the
     * package name plus .ujet.fileprovider. It asks for quality 1, the size limit and the 8-second
     * limit. Every activity that can handle the intent gets read and write on that URI, because
     * the recorder writes through EXTRA_OUTPUT; the grant is revoked when an OK result arrives.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        boolean success = false;
        if (intent.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = File.createTempFile("ujet_video_", ".mp4", getLifecycleActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
            } catch (IOException e) {
                // No-op
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getLifecycleActivity(), String.format("%s.ujet.fileprovider", getLifecycleActivity().getPackageName()), photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_VIDEO_FILE_SIZE);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, RECORDING_TIME_LIMIT_IN_SECONDS);

                List<ResolveInfo> resInfoList = getLifecycleActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getLifecycleActivity().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                startActivityForResult(intent, REQUEST_TAKE_VIDEO);

                success = true;
            }
        }

        Toast toast;
        if (success) {
            toast = Toast.makeText(getLifecycleActivity(), R.string.ujet_video_fail_to_open_camera_android, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(getLifecycleActivity(), "No apps are available for taking a photo", Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Shows the error toast, then resets presenter state.
     */
    private void handleFailure() {
        showError();
        presenter.resetState();
    }

    @Override
    public final boolean isActive() {
        return isAdded();
    }

    @Override
    public final void closeDialog() {
        presenter.resetState();
    }

    @Override
    public final void setupDescription() {
        // Requests camera, audio and storage read together whenever any of them is missing; the
        // answer arrives in onRequestPermissionsResult. Nothing happens here when all three are
        // already held.
        if (!PermissionUtils.hasCameraAudioStoragePermission(getLifecycleActivity())) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    @Override
    public final void updateHeaderVisibility() {
        // Opens the system picker for any video type, and the choice comes back under
        // REQUEST_VIDEO_LIBRARY. When no app can handle the pick, a toast and a warning are shown
        // instead.
        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setType("video/*");

        if (intent.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            startActivityForResult(intent, REQUEST_VIDEO_LIBRARY);
        } else {
            String message = "No apps are available for getting a video";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();

            LogFacade.warn(message);
        }
    }

    @Override
    public final void recordVideo() {
        // Recordings go to a UjetMovies folder in the cache directory. A plain file with that name
        // is deleted and replaced by a directory, and any failure to create the folder aborts with
        // a toast.
        File saveDirectory = new File(getLifecycleActivity().getCacheDir(), "UjetMovies");
        if (saveDirectory.exists()) {
            // Because of short-circuit evaluation, mkdirs runs only when delete succeeded.
            if (!saveDirectory.isDirectory() && (!saveDirectory.delete() || !saveDirectory.mkdirs())) {
                String message = "Can't create a directory to save a video";
                Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
                LogFacade.warn(message);

                return;
            }
        } else if (!saveDirectory.mkdirs()) {
            String message = "Can't create a directory to save a video";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
            LogFacade.warn(message);

            return;
        }

        CamcorderProfile camcorderProfile = findCamcorderProfile();
        if (camcorderProfile == null) {
            String message = "There is no available Camcorder profile";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
            LogFacade.warn(message);

            return;
        }

        int videoWidth = camcorderProfile.videoFrameWidth;
        int videoHeight = camcorderProfile.videoFrameHeight;

        // Configure the in-app camera with the chosen profile and launch it
        co.lorbemex.android.libs.materialcamera.MaterialCamera cameraWithDir =
                new co.lorbemex.android.libs.materialcamera.MaterialCamera(this).saveDir(saveDirectory);
        cameraWithDir.qualityProfile = camcorderProfile.quality;
        cameraWithDir.videoPreferredHeight = videoHeight;
        // Aspect ratio derived from the chosen profile; a 1280 by 720 profile, for example, gives
        // 1280 / 720 ≈ 1.78. Both values are ints, so the cast to float before dividing keeps the
        // fraction.
        cameraWithDir.videoPreferredAspect = (float) videoWidth / videoHeight;
        cameraWithDir.maxAllowedFileSize = MAX_VIDEO_FILE_SIZE;
        cameraWithDir.start(REQUEST_TAKE_VIDEO_MATERIAL_CAMERA);
    }

    @Override
    public final void openPreview() {
        // Swaps this dialog for the preview dialog, which reads the selected attachment from the
        // upload repository when it resumes.
        FragmentHelper.swapDialog(this, VideoPreviewDialogFragment.newInstance(), "VideoPreviewDialogFragment");
    }

    @Override
    public final void dismissView() {
        dismiss();
    }

    @Override
    public final void showError() {
        // Returns early for a detached fragment, which has no activity to build a toast from.
        if (getLifecycleActivity() == null) {
            return;
        }

        String message = getLifecycleActivity().getString(R.string.ujet_video_select_error_android);
        Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_VIDEO_MATERIAL_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The path of the in-app camera's result URI is used directly as a local file
                // path; a missing URI or an empty path counts as failure.
                Uri uri = data.getData();
                if (uri == null) {
                    handleFailure();
                    LogFacade.warn("Recorded video data doesn't exist");

                    return;
                }

                LogFacade.debug("Recorded video data: %s", uri);

                String path = uri.getPath();
                if (StringUtils.isNullOrEmpty(path)) {
                    LogFacade.warn("Filename of recorded video is null");
                    handleFailure();

                    return;
                }

                File file = new File(path);
                handleRecordedFile(file);
            } else if (data != null && data.hasExtra("mcam_error")) {
                launchCameraIntent();
            } else {
                LogFacade.debug("Canceled recording a video");
            }
        } else if (requestCode == REQUEST_TAKE_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getData() == null) {
                    handleFailure();
                    LogFacade.warn("Recorded video data doesn't exist");

                    return;
                }

                Uri videoUri = data.getData();
                File outputDir = getLifecycleActivity().getExternalFilesDir(null);
                if (outputDir != null) {
                    // The returned URI's path is appended to the app's external files root to
                    // locate the recording; a null root counts as failure.
                    handleRecordedFile(new File(outputDir, videoUri.getPath()));
                } else {
                    LogFacade.warn("Can't get save directory path");
                    handleFailure();
                }

                // Revokes the grants made in launchCameraIntent once an OK result with data is
                // handled, whether or not the file was accepted.
                getLifecycleActivity().revokeUriPermission(videoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else if (requestCode == REQUEST_VIDEO_LIBRARY && resultCode == Activity.RESULT_OK) {
            // A gallery pick is resolved to a local file through resolveMediaInfo, then checked
            // against the same size limit as recordings.
            Uri uri = data.getData();
            LogFacade.debug("Selected video data: %s (expected URI)", data.getData());

            VideoSourceDialogFragment.MediaInfo selectedMediaInfo = resolveMediaInfo(uri);
            if (selectedMediaInfo == null) {
                handleFailure();
                return;
            }

            LogFacade.debug("Selected video information: %s", selectedMediaInfo);
            long videoSize = selectedMediaInfo.fileSize;
            if (videoSize < 0 || videoSize > MAX_VIDEO_FILE_SIZE) {
                Toast.makeText(getLifecycleActivity(), R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
            } else {
                presenter.selectVideo(selectedMediaInfo.filename);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here so that it exists before the dialog's buttons or onResume use it.
        presenter = new VideoSourcePresenter(this, getStorage(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // With BuildFlags.enabled the dialog is centred, has an icon and hides the exit
        // control. Otherwise it is a bottom sheet with a hidden header.
        if (BuildFlags.enabled) {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_video_source;
            builder = builder.setTitle(R.string.ujet_video_title)
                    .setDescription(R.string.ujet_video_description);
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            dialog = builder.setExitVisible(false).build();

            ImageView image = dialog.findViewById(R.id.icon);
            image.setImageResource(R.drawable.ujet_ic_video);
            image.setColorFilter(getTypography().primaryColor);
        } else {
            // In this branch the title depends on whether the ongoing smart action is an agent
            // request: it is the video title when it is one and the IVR send-media title
            // otherwise.
            boolean isIvrAgentRequest = getStorage().repository.isOngoingSmartActionAgentRequest();

            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_video_source;
            builder = builder.setTitle(isIvrAgentRequest ? R.string.ujet_video_title : R.string.ujet_in_app_ivr_call_send_media_video)
                    .setDescription(R.string.ujet_video_description);
            builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dialog = builder.setHeaderHidden(true).build();

            TextView messageText = dialog.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), messageText);
        }

        FancyButton selectPhoto = dialog.findViewById(R.id.select_library);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), selectPhoto);
        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The library button opens the gallery picker and the video button launches the
                // recorder; both are reached through the presenter's view reference.
                getPresenter(VideoSourceDialogFragment.this).view.updateHeaderVisibility();
            }
        });

        FancyButton takePhoto = dialog.findViewById(R.id.take_video);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), takePhoto);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getPresenter(VideoSourceDialogFragment.this).view.recordVideo();
            }
        });

        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                // Rechecks all three permissions instead of reading grantResults, so a partial
                // grant still resets presenter state.
                boolean isGranted = PermissionUtils.hasCameraAudioStoragePermission(getLifecycleActivity());

                if (!isGranted) {
                    presenter.resetState();
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the presenter on every resume, including after returning from the picker, the
        // camera or the permission prompt.
        presenter.start();
    }

    /**
     * Local file path and byte size of a chosen video. As an inner class, each instance keeps a
     * reference to the fragment that created it.
     */
    public final class MediaInfo {
        public String filename;
        public long fileSize;

        private MediaInfo(String filename, long fileSize) {
            this.filename = filename;
            this.fileSize = fileSize;
        }

        @Override
        public final String toString() {
            // Used when logging the selected video's information.
            return "[MediaInfo] filename : " + filename + ", fileSize : " + fileSize;
        }
    }
}
