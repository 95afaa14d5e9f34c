/*
 * Collects an optional profile photo during sign-up, then sends the validation email and moves to
 * the two-factor step. Camera and gallery taps each request storage and camera permissions through
 * RxPermissions before launching their intent, and onActivityResult stores the chosen image in
 * photoUri and swaps the buttons for a preview. A profile uri given as a navigation argument shows
 * that preview on resume. Next and skip both send the email to the user held in the shared view
 * model, store the returned access token and hand photoUri to the view model.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignupCollectPhotoFragment extends BaseFragment {

    public static final Logger logger = LoggerFactory.getLogger(SignupCollectPhotoFragment.class);

    @BindView(R.id.signup_collectphoto_encourage)
    public TextView encourageText;

    @BindView(R.id.signup_collectphoto_camera)
    public TextView cameraButton;

    @BindView(R.id.signup_collectphoto_gallery)
    public TextView galleryButton;

    @BindView(R.id.signup_collectphoto_skip)
    public TextView skipButton;

    @BindView(R.id.signup_collectphoto_next)
    public TextView nextButton;

    @BindView(R.id.signup_collectphoto_user_img)
    public ImageView userImg;

    public Unbinder unbinder;
    public CoordinatorLayout coordinatorLayout;
    public UserSignupViewModel viewModel;

    /**
     * The chosen image, from the navigation argument, the camera or the gallery; it is handed to
     * the view model on leaving and is still null when skip is tapped first.
     */
    public Uri photoUri = null;
    /**
     * Where the camera is told to write, kept across the camera round trip so onActivityResult can
     * copy it into photoUri.
     */
    private Uri cameraPhotoUri = null;
    public MaterialDialog progressDialog;
    /**
     * Both buttons request this whole set together, so either path needs all three permissions.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public boolean hasProfileUri;
    /**
     * Set by RxPermissions' permanent-denial callback; while true and permissions are still
     * missing, a tap opens the app's system settings instead of asking again.
     */
    public boolean permanentlyDenied = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(UserSignupViewModel.class);

        // Only a non-null argument sets hasProfileUri, which makes onResume show the preview on
        // every resume.
        String profileUriArgument = SignupCollectPhotoFragmentArgs.fromBundle(getArguments()).getProfileUri();
        if (profileUriArgument != null) {
            photoUri = Uri.parse(profileUriArgument);
            hasProfileUri = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_signup_collectphoto, container, false);
        // Binding has to come before the click streams below, which read cameraButton and
        // galleryButton.
        unbinder = ButterKnife.bind(this, view);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout_a);

        // Clicks
        Rx.clickRx(cameraButton)
                .flatMapMaybe(this::requestCameraPermission)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onCameraPermissionGranted, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

        // flatMapMaybe drops taps whose Maybe completes empty, so only an emitted result opens the
        // gallery; both click streams live until ON_DESTROY.
        Rx.clickRx(galleryButton)
                .flatMapMaybe(this::requestGalleryPermission)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onGalleryPermissionGranted, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife view bindings; the click streams are disposed later, at
        // ON_DESTROY.
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    /**
     * After a permanent denial with permissions still missing, opens the app's settings and
     * returns empty so the camera is not opened. Otherwise it asks through RxPermissions, passing
     * the rationale dialog and the permanent-denial callback.
     */
    private MaybeSource<Boolean> requestCameraPermission(Boolean clicked) throws Exception {
        if (!RxPermissions.isGranted(getActivity(), permissions) && permanentlyDenied) {
            startActivity(AugustUtils.getAppAndroidSettingsIntent());
            return Maybe.empty();
        } else {
            return (new RxPermissions(requireContext(), showStoragePermissionRationale(), this::onPermissionPermanentlyDenied))
                    .requestPermissions(permissions);
        }
    }

    private void onCameraPermissionGranted(Boolean success) throws Exception {
        openCamera();
    }

    /**
     * Same decision as requestCameraPermission, feeding openGallery instead.
     */
    private MaybeSource<Boolean> requestGalleryPermission(Boolean clicked) throws Exception {
        if (!RxPermissions.isGranted(getActivity(), permissions) && permanentlyDenied) {
            startActivity(AugustUtils.getAppAndroidSettingsIntent());
            return Maybe.empty();
        } else {
            return (new RxPermissions(requireContext(), showStoragePermissionRationale(), this::onPermissionPermanentlyDenied))
                    .requestPermissions(permissions);
        }
    }

    private void onGalleryPermissionGranted(Boolean success) throws Exception {
        openGallery();
    }

    /**
     * Switches to settings mode: gallery hidden and camera relabelled; onResume undoes this once
     * the permissions are granted.
     */
    public void onPermissionPermanentlyDenied() {
        galleryButton.setVisibility(View.GONE);
        cameraButton.setText(R.string.open_device_settings);
        permanentlyDenied = true;
    }

    /**
     * Returns quietly when detached or when no camera app resolves; a failed temp file or a failed
     * launch shows an error bar instead.
     */
    public final void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getActivity() == null || pictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            return;
        }

        File photoFile = null;
        try {
            photoFile = createImageFile();

        } catch (IOException ex) {
            logger.error("Error while creating temp image file", ex);
        }
        if (photoFile == null) {
            Lunabar.with(coordinatorLayout)
                    .message(R.string.signupphoto_error_camera_image)
                    .duration(0)
                    .show();
            return;
        }

        // The file is shared as a FileProvider content uri so the camera app can write to it; the
        // authority must match a provider declared for the app.
        cameraPhotoUri = FileProvider.getUriForFile(getActivity(), "com.bradalia.aaecosys.apac_gateman.fileprovider.photo", photoFile);
        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);

        // 4312 is the request code checked in onActivityResult. The camera writes to cameraPhotoUri,
        // so the returned Intent is not read for it.
        try {
            // If this fails, likely intents has no app that handles this
            startActivityForResult(pictureIntent, 4312);
        } catch (Exception exception) {
            logger.error("Error while attempting to open camera", exception);
            Lunabar.with(coordinatorLayout)
                    .message(R.string.signupphoto_error_camera_image)
                    .duration(0)
                    .show();
        }
    }

    /**
     * Any throwable from the launch, such as no app handling GET_CONTENT, is logged and shown as
     * an error bar; 1234 is the code matched in onActivityResult.
     */
    public final void openGallery() {
        Intent intent = new Intent();
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Launching the Intent
        try {
            startActivityForResult(intent, 1234);

        } catch (Throwable ex) {
            logger.error("Error while opening gallery", ex);
            Lunabar.with(coordinatorLayout)
                    .message(R.string.signupphoto_error_opening_gallery)
                    .duration(0)
                    .show();
        }
    }

    /**
     * Creates a temp jpg file in pictures directory for image storage
     *
     * @return a location to store the photo
     * @throws IOException if unable to find directory or create file
     */
    public final File createImageFile() throws IOException {
        // The name is a fixed prefix, the formatted current time and an underscore; createTempFile
        // adds a unique part and .jpg in the public Pictures directory.
        AugustDateFormat format = Injector.getBackground().provideDateFormat();
        // Create an image file name
        String imageFileName = "aug_user_photo" + format.getFileFormat(DateTime.now()) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdir's result is not checked; if the directory is still missing, createTempFile throws
        // IOException and openCamera shows its error bar.
        storageDir.mkdir();
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Loads photoUri as a cross-faded circle into userImg, then leaves only the encouragement text
     * and next visible, so no other photo can be picked from this state.
     */
    public final void showPhotoPreview() {
        Glide.with(this)
                .load(photoUri)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(userImg);

        encourageText.setVisibility(View.VISIBLE);
        encourageText.setVisibility(View.VISIBLE);
        encourageText.setText(R.string.signupphoto_looking_good);
        galleryButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        //visually disable after setting photo
        cameraButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (AugustUtils.isFragmentDetached(this)) {
            return;
        }
        // Only RESULT_OK changes anything; a cancelled camera or gallery leaves photoUri and the
        // buttons as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4312:
                    photoUri = cameraPhotoUri;
                    logger.debug("User took a picture, saved it to {}.", photoUri);
                    break;
                // Gallery results carry the chosen image's content uri in the returned intent.
                case 1234:
                    photoUri = data.getData();
                    logger.debug("User selected picture - {}", photoUri);
                    break;
                default:
                    logger.error("Failed to get user picture");
            }
            showPhotoPreview();
        }
    }

    /**
     * Non-cancelable rationale dialog whose first button press becomes true for grant access and
     * false for reject; it is passed to the RxPermissions constructor.
     */
    public Maybe<Boolean> showStoragePermissionRationale() {
        return new RxMaterialDialogBuilder(getActivity())
                .title(R.string.access_photo_storage)
                .content(R.string.photo_storage_permission)
                .cancelable(false)
                .positiveText(R.string.grant_access)
                .negativeText(R.string.permission_reject)
                .observeButtonAction()
                .firstElement()
                .map(SignupCollectPhotoFragment::isPositiveAction);
    }

    /**
     * Maps a dialog button press to true only for POSITIVE.
     */
    public static Boolean isPositiveAction(Pair<MaterialDialog, DialogAction> action) throws Exception {
        return action.second == DialogAction.POSITIVE;
    }

    /**
     * Next and skip share this handler; without a user or an email in the view model it does
     * nothing.
     */
    @OnClick({R.id.signup_collectphoto_next, R.id.signup_collectphoto_skip})
    public void onNextClick(View view) {

        final User value = viewModel.observeUser().getValue();
        if (value == null || value.getEmail() == null) {
            return;
        }

        // The request runs on io and results arrive on main; the sending dialog shows on subscribe
        // and hides in doFinally on success, error or disposal, and errors are passed to
        // viewModel.updateError.
        AugustAPIClient.sendValidationEmail(value.getEmail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showSendingProgress)
                .doFinally(this::hideSendingProgress)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(response -> onValidationEmailSent(view, value, response), viewModel::updateError);
    }

    /**
     * Builds the dialog once and reuses it for later sends.
     */
    private void showSendingProgress(Disposable disposable) throws Exception {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(requireActivity())
                    .title(getString(R.string.signup_sending_code))
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .build();
        }
        progressDialog.show();
    }

    private void hideSendingProgress() throws Exception {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The response's token is stored in config, then the two-factor step is opened with a null
     * first argument and the user's email, and photoUri is handed to the view model.
     */
    private void onValidationEmailSent(View view, User user, AugustAPIClient.SendValResponse response) throws Exception {
        // Save the uri when leaving, we'll pull back if coming back...
        LunaConfig.getConfig().setAccessToken(response.accessToken);
        NavController navController = Navigation.findNavController(view);
        SignupCollectPhotoFragmentDirections.ActionPhotoToTwofactor signupEmail = SignupCollectPhotoFragmentDirections.actionPhotoToTwofactor(null, user.getEmail());
        navController.navigate(signupEmail);
        viewModel.setUserPhoto(photoUri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume while a profile argument was given, so the preview is restored
        // after the view is rebuilt.
        if (hasProfileUri) {
            showPhotoPreview();
        }
        // Refresh the buttons in case the permissions changed while the page was in the background.
        if (RxPermissions.isGranted(getActivity(), permissions) && permanentlyDenied) {
            permanentlyDenied = false;
            galleryButton.setVisibility(View.VISIBLE);
            cameraButton.setText(getString(R.string.signup_collectphoto_take_photo));
        } else if (!RxPermissions.isGranted(getActivity(), permissions) && permanentlyDenied) {
            galleryButton.setVisibility(View.GONE);
            cameraButton.setText(R.string.open_device_settings);
        }
    }

}
