/*
 * Lets the user add photos from a content picker or the camera, then hands off to the
 * selected-photos dialog. Camera capture goes through MaterialCamera first and, if that reports an
 * error, falls back to the system camera app writing to a FileProvider file. Each route comes back
 * through onActivityResult under its own request code. The presenter keeps a count of photos still
 * converting; a local broadcast receiver decrements it on each converted or failed notice and
 * opens the selected-photos dialog once it reaches zero. The pending camera file path and URI and
 * the converting count are saved and restored across recreation.
 */
package co.lorbemex.android.app.request.photo.source;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.request.photo.selected.PhotoSelectedDialogFragment;
import co.lorbemex.android.common.util.PermissionUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.image.ImageRequest2;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.libs.materialcamera.MaterialCamera;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A dialog that launches photo capture Activity.
 */
public class PhotoSourceDialogFragment extends BaseDialogFragment2
    implements PhotoSourceContract.View2 {

    /**
     * Bundle keys for the pending system-camera file and for the presenter's converting count.
     */
    private static final String EXTRA_PHOTO_PATH = "photo_path";
    private static final String EXTRA_PHOTO_URI = "photo_uri";
    private static final String EXTRA_CONVERTING_PHOTO_COUNT = "converting_photo_count";

    /**
     * Required method.
     */
    @Keep
    public PhotoSourceDialogFragment() {
    }

    public static PhotoSourceDialogFragment newInstance() {
        return new PhotoSourceDialogFragment();
    }

    @Override
    public final boolean isActive() {
        // The view counts as active only while the fragment is attached.
        return isAdded();
    }

    @Override
    public final void setupDescription() {
        // Returns at once when both permissions are held. Otherwise it requests CAMERA and
        // READ_EXTERNAL_STORAGE with request code 6, whose result is handled in
        // onRequestPermissionsResult.
        if (PermissionUtils.hasCameraAndStoragePermission(getLifecycleActivity())) {
            return;
        }

        requestPermissions(
            new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            },
                6
            );
    }

    @Override
    public final void takePhoto() {
        // Take a photo from the camera.
        final File filesDir = new File(getLifecycleActivity().getCacheDir(), "UjetPictures");
        // Tracks whether filesDir ends up as a usable directory. It is created when missing, kept
        // when it already is a directory, and deleted then recreated when a plain file has that
        // name; any failed step leaves this false.
        boolean successOrExists = false;
        if (!filesDir.exists()) {
            if (filesDir.mkdirs()) {
                successOrExists = true;
            }
        } else {
            if (filesDir.isDirectory()) {
                successOrExists = true;
            } else {
                if (filesDir.delete()) {
                    if (filesDir.mkdirs()) {
                        successOrExists = true;
                    }
                }
            }
        }

        // The profile is checked before the directory result is used, so a device without any
        // profile gets this toast even when the directory is ready.
        CamcorderProfile camcorderProfile = findCamcorderProfile();
        if (camcorderProfile == null) {
            String message = "There is no available Camcorder profile";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
            LogFacade.warn(message);
            return;
        }
        int width = camcorderProfile.videoFrameWidth;
        int height = camcorderProfile.videoFrameHeight;
        // Uses float division, so 1280 by 720 gives about 1.78, whereas integer division would
        // give 1.
        float aspectRatio = width / (float) height;

        if (successOrExists) {
            MaterialCamera materialCamera = new MaterialCamera(this).saveDir(filesDir);
            // Caps the allowed file size at 2000000, passes the profile's quality, frame height
            // and aspect, and asks for a still shot. The result comes back under request code
            // 11002.
            materialCamera.maxAllowedFileSize = 2000000L;
            materialCamera.qualityProfile = camcorderProfile.quality;
            materialCamera.videoPreferredHeight = height;
            materialCamera.videoPreferredAspect = aspectRatio;
            materialCamera.stillShot = true;
            materialCamera.start(11002);
        } else {
            String message = "Can't create a directory to save a photo";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
            LogFacade.warn(message);
        }
    }

    @Override
    public final void openSelectedPhotos() {
        // Replaces this dialog with a new selected-photos dialog under the tag
        // PhotoSelectedDialogFragment.
        PhotoSelectedDialogFragment dialog = PhotoSelectedDialogFragment.newInstance();
        FragmentHelper.swapDialog(this, dialog, "PhotoSelectedDialogFragment");
    }

    /**
     * Opens a content picker for images with multiple selection allowed, and the result comes back
     * under 11001. When no app resolves the intent, it shows a toast and logs a warning instead.
     */
    @Override
    public final void updateHeaderVisibility() {
        // Get a photo or photos from the library.
        Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
        mediaChooser.setType("image/*");
        if (mediaChooser.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {
            mediaChooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(mediaChooser, 11001);
        } else {
            String message = "No apps are available for getting a photo";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
            LogFacade.warn(message);
        }
    }

    @Override
    public final void dismissView() {
        dismiss();
    }

    @Override
    public final void closeDialog() {
        PhotoSourcePresenter presenter = getPresenter(this);
        // With at least one Selected photo, closing moves on to the selected-photos dialog instead
        // of cancelling; with none, the presenter cancels.
        if (presenter.uploadRepository.countByStateAndType(
            Attachment.UploadState.Selected,
            Attachment.AttachmentType.Photo
        ) > 0) {
            // Go to the selected photo dialog.
            presenter.view.dismissView();
            presenter.view.openSelectedPhotos();
            return;
        }

        presenter.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores state before building the presenter so it starts with the saved converting
        // count, which is 0 on first creation.
        restoreState(savedInstanceState);
        presenter = new PhotoSourcePresenter(getStorage(), this, convertingPhotoCount);
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.lorbemex.broadcast.photo.converted");
        filter.addAction("co.lorbemex.broadcast.photo.convert_failed");

        // The receiver is registered here and unregistered in onDestroy, so conversion notices
        // reach this fragment between those two calls.
        LocalBroadcastManager.getInstance(getLifecycleActivity())
            .registerReceiver(convertedReceiver, filter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;

        // BuildFlags.disabled selects a centred dialog with the exit hidden and a camera icon
        // tinted in the primary color. Otherwise the dialog is wrap-sized and anchored at the
        // bottom centre, with the header hidden and the description in the typography's typeface.
        if (BuildFlags.disabled) {
            // The title depends on whether the ongoing smart action is an agent request.
            boolean isDisambiguation = getStorage().repository.isOngoingSmartActionAgentRequest();
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_photo_source;
            DialogBuilder2 titledBuilder = builder
                .setTitle(isDisambiguation ? R.string.ujet_photo_title
                    : R.string.ujet_in_app_ivr_call_send_media_photo)
                .setDescription(R.string.ujet_photo_description);
            titledBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titledBuilder.gravity = Gravity.CENTER;
            dialog = titledBuilder.setExitVisible(false).build();

            ImageView iconView = dialog.findViewById(R.id.icon);
            iconView.setImageResource(R.drawable.ujet_ic_camera);
            iconView.setColorFilter(getTypography().primaryColor);
        } else {
            boolean isDisambiguation = getStorage().repository.isOngoingSmartActionAgentRequest();
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_photo_source;
            DialogBuilder2 titledBuilder = builder
                .setTitle(isDisambiguation ? R.string.ujet_photo_title
                    : R.string.ujet_in_app_ivr_call_send_media_photo)
                .setDescription(R.string.ujet_photo_description);
            titledBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titledBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titledBuilder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dialog = titledBuilder.setHeaderHidden(true).build();

            TextView description = dialog.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), description);
        }

        FancyButton selectLibrary = dialog.findViewById(R.id.select_library);
        applyButtonStyle(selectLibrary);
        selectLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks once the fragment is no longer added. The content picker is
                // launched through the presenter's view.
                if (isAdded()) {
                    PhotoSourcePresenter presenter = getPresenter(PhotoSourceDialogFragment.this);
                    presenter.view.updateHeaderVisibility();
                }
            }
        });

        FancyButton takePhoto = dialog.findViewById(R.id.take_photo);
        applyButtonStyle(takePhoto);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also guarded by isAdded; starts the camera capture through the presenter's view.
                if (isAdded()) {
                    PhotoSourcePresenter presenter = getPresenter(PhotoSourceDialogFragment.this);
                    presenter.view.takePhoto();
                }
            }
        });

        // Re-reads the saved path, URI and count. Only the path and URI matter at this point,
        // because the presenter already took the count in onCreate.
        restoreState(savedInstanceState);

        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 6 is the one setupDescription uses. If either permission is still missing
        // afterwards, the presenter cancels.
        if (requestCode == 6) {
            if (!PermissionUtils.hasCameraAndStoragePermission(getLifecycleActivity())) {
                presenter.cancel();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The path is saved only together with a pending URI, which is set while a system-camera
        // capture is outstanding.
        if (photoUri != null) {
            outState.putString(EXTRA_PHOTO_PATH, photoPath);
            outState.putParcelable(EXTRA_PHOTO_URI, photoUri);
        }

        // Stores the presenter's live count so conversions still pending survive recreation.
        if (presenter != null) {
            outState.putInt(EXTRA_CONVERTING_PHOTO_COUNT, presenter.photoCount);
        }

        super.onSaveInstanceState(outState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle, as on first creation, leaves the fields unchanged. Missing keys read as a
        // null path and URI and a count of 0.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(EXTRA_PHOTO_PATH);
            photoUri = savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
            convertingPhotoCount = savedInstanceState.getInt(EXTRA_CONVERTING_PHOTO_COUNT);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the presenter on every resume, including after returning from the picker or the
        // camera.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11002 is MaterialCamera, 11001 is the content picker and 11003 is the system camera
        // fallback; results with other codes are ignored.
        if (requestCode == 11002) {
            if (resultCode == Activity.RESULT_OK) {
                getPresenter(this).handleResult(data);
            } else {
                // A non-OK result carrying an mcam_error extra triggers the system camera
                // fallback, while a plain cancel does nothing. A toast appears in both fallback
                // outcomes: a failed-to-open message when the fallback launched, or a no-apps
                // message when it could not.
                if (data != null && data.hasExtra("mcam_error")) {
                    if (openCameraWithIntent()) {
                        Toast.makeText(
                                getLifecycleActivity(),
                                R.string.ujet_photo_fail_to_open_camera_android,
                                Toast.LENGTH_LONG
                        ).show();
                    } else {
                        Toast.makeText(
                                getLifecycleActivity(),
                                "No apps are available for taking a photo",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
        } else if (requestCode == 11001) {
            if (resultCode == Activity.RESULT_OK) {
                getPresenter(this).handleResult(data);
            }
        } else if (requestCode == 11003) {
            if (resultCode == Activity.RESULT_OK) {
                PhotoSourcePresenter presenter = getPresenter(this);
                // The system camera wrote into the file created by openCameraWithIntent, whose
                // path was kept in photoPath and saved across recreation.
                String takenPhotoPath = this.photoPath;
                UploadRepository uploadRepository = presenter.uploadRepository;
                if (uploadRepository == null) {
                    presenter.view.dismissView();
                } else {
                    int convertingCount = presenter.photoCount;
                    int localId = uploadRepository.nextId();
                    // Adds the file under a fresh local id and raises the converting count, for
                    // example from 1 to 2, so the receiver waits for one more notice.
                    uploadRepository.addPhoto(Uri.fromFile(new File(takenPhotoPath)), localId);
                    presenter.photoCount = convertingCount + 1;
                }
                // Clears the pending capture so onSaveInstanceState stops storing it. A non-OK
                // result leaves both fields set.
                photoUri = null;
                photoPath = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Must mirror the registration made in onCreate.
        LocalBroadcastManager.getInstance(getLifecycleActivity())
            .unregisterReceiver(convertedReceiver);
        super.onDestroy();
    }

    // Falls back to the system camera app; returns whether it was launched.
    private boolean openCameraWithIntent() {
        // Returns false without launching anything when no activity resolves the capture intent or
        // the temp file cannot be created.
        final Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName componentName = imageCaptureIntent
            .resolveActivity(getLifecycleActivity().getPackageManager());
        if (componentName != null) {
            File photoFile = null;
            try {
                // Creates a uniquely named .jpg in the app's external pictures directory; an
                // IOException leaves photoFile null.
                photoFile = File.createTempFile(
                    "ujet_photo_" + 0,
                    ".jpg",
                    getLifecycleActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                );
            } catch (IOException e) {
                // We'll just give up.
            }

            if (photoFile != null) {
                // The authority is the package name followed by .ujet.fileprovider, and
                // getUriForFile needs a FileProvider declared with that authority whose paths
                // cover this directory.
                Uri photoUri = FileProvider.getUriForFile(
                        getLifecycleActivity(),
                        String.format("%s.ujet.fileprovider",
                                getLifecycleActivity().getPackageName()),
                        photoFile
                );
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Grant URI permissions to every app that can handle the capture intent.
                List<ResolveInfo> resolvedIntentActivities = getLifecycleActivity()
                        .getPackageManager()
                        .queryIntentActivities(imageCaptureIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    getLifecycleActivity().grantUriPermission(packageName, photoUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Stored in fields so the 11003 result can find the file and onSaveInstanceState
                // can persist it.
                this.photoUri = photoUri;
                this.photoPath = photoFile.getAbsolutePath();

                startActivityForResult(imageCaptureIntent, 11003);
                return true;
            }
        }

        return false;
    }

    @Nullable
    private static CamcorderProfile findCamcorderProfile() {

        int camcorderProfileId;
        // Preference order is 720P, then 480P, then 1080P, then HIGH, then the first id from 0 to
        // 8 that has a profile. For example, a device with only 480P and 1080P profiles gets 480P.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            camcorderProfileId = CamcorderProfile.QUALITY_720P;
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            camcorderProfileId = CamcorderProfile.QUALITY_480P;
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            camcorderProfileId = CamcorderProfile.QUALITY_1080P;
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            camcorderProfileId = CamcorderProfile.QUALITY_HIGH;
        } else {
            int foundCamcorderProfileId = -1;
            for (int i = 0; i < 9; i++) {
                if (CamcorderProfile.hasProfile(i)) {
                    foundCamcorderProfileId = i;
                    break;
                }
            }
            if (foundCamcorderProfileId == -1) {
                // When no id in that range has a profile, null is returned and takePhoto shows a
                // toast instead of starting the camera.
                return null;
            }

            camcorderProfileId = foundCamcorderProfileId;
        }

        return CamcorderProfile.get(camcorderProfileId);
    }

    private final BroadcastReceiver convertedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("co.lorbemex.broadcast.photo.converted".equals(action)) {
                final int localId = intent.getIntExtra("local_id", 0);
                PhotoSourcePresenter presenter = getPresenter(PhotoSourceDialogFragment.this);
                // Converted and failed notices are handled the same way: each decrements the
                // count, and once it drops to zero or below the selected-photos dialog opens. A
                // count of 2, for example, opens it after the second notice.
                if (--presenter.photoCount <= 0) {
                    presenter.view.openSelectedPhotos();
                }
            } else if ("co.lorbemex.broadcast.photo.convert_failed".equals(action)) {
                final int localId = intent.getIntExtra("local_id", 0);
                PhotoSourcePresenter presenter = getPresenter(PhotoSourceDialogFragment.this);
                if (--presenter.photoCount <= 0) {
                    presenter.view.openSelectedPhotos();
                }
            }
        }
    };

    /**
     * Static accessor used by the click listeners and the broadcast receiver.
     */
    public static PhotoSourcePresenter getPresenter(PhotoSourceDialogFragment fragment) {
        return fragment.presenter;
    }

    // Not null.
    private PhotoSourcePresenter presenter;

    /**
     * Set only by openCameraWithIntent and cleared after a successful 11003 result.
     */
    private String photoPath;
    private Uri photoUri;

    /**
     * Holds the restored count only until the presenter is built in onCreate; after that the
     * presenter's photoCount is the live value.
     */
    private int convertingPhotoCount;
}
