/*
 * Lets the user pick a house they own for a device being set up, or create a new house, and
 * delivers the result once through getSignal. onCreate keeps only the current user's houses, and
 * that choice sets which layout onCreateView inflates. Continue either emits the chosen house,
 * reshapes the list screen into the new-house form, or creates the house on the server, uploads
 * any photo and then emits. The photo path runs from a permission prompt to a camera-or-gallery
 * dialog, and onActivityResult stores the image in photoUri for that upload.
 */
package com.bradalia.luna.ui.setup.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.utils.rx.rxmaterialdialog.operators.ListSingleChoiceObservable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.SingleSubject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChooseHouseFragment extends BaseFragment {

    public static final Logger logger = LoggerFactory.getLogger(ChooseHouseFragment.class);
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell camera results
     * from gallery results.
     */
    private static final int ACTION_CAMERA = 1212;
    private static final int ACTION_GALLERY = 1313;

    @BindView(R.id.choose_house_container)
    public ConstraintLayout constraintLayout;
    @BindView(R.id.choose_house_new_name)
    public EditText newHouseName;
    @BindView(R.id.choose_house_new_image)
    public ImageView newHouseImage;
    @BindView(R.id.choose_house_new_image_overlay)
    public ImageButton newImageOverlay;
    @BindView(R.id.choose_house_title_device)
    public TextView deviceNameTitle;
    @BindView(R.id.choose_house_name_device)
    public EditText deviceNameEditText;
    @BindView(R.id.choose_house_houses_title)
    public TextView houseListTitle;
    @BindView(R.id.choose_house_houses_recycler)
    public RecyclerView houseRecycler;

    @Inject
    public HouseRepository houseRepository;

    public Unbinder        unbinder;
    public ConstraintSet   constraintSet;
    public List<House>     ownedHouses;
    public Disposable     houseListDisposable;
    public AugDeviceType  deviceType;
    /**
     * Stays null until a list row is tapped; onContinueClick treats null as a request to add a new
     * house instead.
     */
    public House           selectedHouse = null;
    /**
     * photoUri is the confirmed image that uploadHouseImage sends; cameraPhotoUri is only the
     * camera's pending target, copied into photoUri once the camera returns RESULT_OK.
     */
    public Uri             photoUri;
    private Uri            cameraPhotoUri;
    /**
     * Chooses the layout onCreateView inflates and the branch onContinueClick takes; it becomes
     * true when the list screen switches to the new-house form.
     */
    public boolean         isNewHouse = true;
    /**
     * One-shot result channel: the first onSuccess or onError ends it, and callers reach it only
     * through getSignal.
     */
    public SingleSubject<ChooseHouseResponse> responseSubject = SingleSubject.create();

    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Any of these codes hides the soft keyboard and reports the event as consumed; other
            // actions return false so the field keeps its default handling.
            switch (i) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_NEXT:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(deviceNameEditText.getWindowToken(), 0);
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The device type travels in the arguments bundle so onCreate can read it back when the
     * fragment is recreated.
     */
    public static ChooseHouseFragment newInstance(@NonNull AugDeviceType deviceType) {
        ChooseHouseFragment fragment = new ChooseHouseFragment();
        Bundle args = new Bundle(1);
        args.putParcelable(AugDeviceType.KEY_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
        deviceType = getArguments().getParcelable(AugDeviceType.KEY_DEVICE_TYPE);
        List<House> allHouses = houseRepository.housesFromDB();
        // The assignment inside the condition sets isNewHouse to whether the repository returned
        // no houses, and only a non-empty list is filtered by owner. Example: 3 stored houses,
        // none owned by the current user, leave ownedHouses empty, so isNewHouse is set back to
        // true below.
        if (!(isNewHouse = allHouses.isEmpty())) {
            User user = User.currentUser();
            // The capacity is only a size guess: 5 houses reserve room for 3, and the list grows
            // if more of them match.
            ownedHouses = new ArrayList<>(allHouses.size()/2 + 1);
            for (House house : allHouses) {
                if (house.hasOwner(user)) {
                    ownedHouses.add(house);
                }
            }
            logger.debug("OwnedHouses size: {}", ownedHouses.size());
            if (ownedHouses.isEmpty()) {
                isNewHouse = true;
            }
        } else {
            // An empty list here makes onCreateView show the device-name views.
            ownedHouses = Collections.emptyList();
            logger.debug("OwnedHouses size: {}", ownedHouses.size());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout follows isNewHouse as set in onCreate; ButterKnife then needs every bound id
        // in whichever layout is used.
        View view = inflater.inflate(
                isNewHouse ? R.layout.fragment_choose_house_new : R.layout.fragment_choose_house_existing,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        if (!isNewHouse) {
            houseRecycler.setHasFixedSize(true);
            HouseListAdapter houseListAdapter = new HouseListAdapter(ownedHouses);
            houseRecycler.setAdapter(houseListAdapter);
            houseRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            // Each tapped row emits an Opt wrapping a House, which onHouseChosen stores; the
            // disposable is kept so this subscription can be dropped when the screen switches to
            // new-house mode.
            houseListDisposable = houseListAdapter.observeListItem()
                    .subscribe(this::onHouseChosen, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
            String typeName = null;
            // The device type's display name goes into both titles; for LOCK, the lock string
            // fills the name prompt and the house-list title.
            switch (deviceType) {
                case DOORBELL: {
                    typeName = getString(R.string.doorbell_cam);
                    break;
                }
                case LOCK: {
                    typeName = getString(R.string.lock);
                    break;
                }
            }
            deviceNameTitle.setText(getString(R.string.choose_name_for_device, typeName));
            houseListTitle.setText(getString(R.string.choose_house_title, typeName));
        } else {
            // After a switch from the list screen, isNewHouse is true while ownedHouses is not
            // empty, so a recreated view skips this and the device-name views are not made visible
            // here.
            if (ownedHouses.isEmpty()) {
                deviceNameTitle.setVisibility(View.VISIBLE);
                deviceNameEditText.setVisibility(View.VISIBLE);
            }
        }
        // Snapshot of the inflated layout's constraints; onContinueClick later reloads this set
        // from the new-house layout to animate the switch.
        constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        // Both text fields share one listener, so either one dismisses the keyboard on done or
        // enter.
        newHouseName.setOnEditorActionListener(editorActionListener);
        deviceNameEditText.setOnEditorActionListener(editorActionListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so the fragment keeps no
        // references to the destroyed views.
        AugustUtils.safeUnbind(unbinder);
    }

    private void onHouseChosen(Opt house) throws Exception{
        logger.debug("Chose house: {}", house);
        // The Opt's content is cast to House; tapping another row overwrites the earlier choice.
        this.selectedHouse = (House) house.get();
    }

    @OnClick(R.id.choose_house_continue)
    public void onContinueClick() {
        // Three outcomes: create a new house, switch the list screen to the new-house form, or
        // emit the chosen existing house.
        if (isNewHouse) {
            String houseName = getString(R.string.default_house_name);
            //If user typed in a new name, use that instead of the default
            if (!TextUtils.isEmpty(newHouseName.getText())) {
                houseName = newHouseName.getText().toString();
            }
            // An empty device name falls back to the front_door string, the same default the
            // existing-house branch uses.
            String deviceName = getString(R.string.front_door);
            if (!TextUtils.isEmpty(deviceNameEditText.getText())) {
                deviceName = deviceNameEditText.getText().toString();
            }
            // Copied to an effectively final local so the subscribe lambda can capture it.
            final String r_deviceName = deviceName;
            // The indeterminate dialog stays up until onHouseCreated or onHouseCreateError
            // dismisses it.
            MaterialDialog progress = new MaterialDialog.Builder(requireContext())
                    .title(getString(R.string.creating_housename, houseName))
                    .content(R.string.creating_house_uploading_photo)
                    .progress(true, 100)
                    .progressIndeterminateStyle(true)
                    .show();
            logger.debug("Creating a new house for user named {}", houseName);
            // Creates the house with RetryWithDelay applied, chains the optional photo upload,
            // then moves to the main thread to dismiss the dialog and emit; the subscription is
            // handed to Rx.autoDispose with this fragment.
            User.currentUser().createNewHouse(houseName)
                    .retryWhen(new RetryWithDelay(3, 5, TimeUnit.SECONDS))
                    .flatMap(this::uploadHouseImage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(h -> onHouseCreated(progress, r_deviceName, h), e -> onHouseCreateError(progress, e));
        } else {
            if (selectedHouse == null) {
                //We're switching views to add a new house. Need to unsub from observing the list.
                AugustUtils.safeUnsubscribe(houseListDisposable);
                //Load and apply the new fragment's constraint set.
                constraintSet.clone(getActivity(), R.layout.fragment_choose_house_new);
                //Signal for a transition to run, and apply the newly loaded constraints.
                TransitionManager.beginDelayedTransition(constraintLayout);
                constraintSet.applyTo(constraintLayout);
                // From now on Continue takes the creation branch, so the next tap creates a house
                // from the typed name.
                isNewHouse = true;
            } else {
                String deviceName = getString(R.string.front_door);
                if (!TextUtils.isEmpty(deviceNameEditText.getText())) {
                    deviceName = deviceNameEditText.getText().toString();
                }
                // The existing house is passed on as it is; this path makes no server call.
                responseSubject.onSuccess(new ChooseHouseResponse(selectedHouse, deviceName));
            }
        }
    }

    /**
     * Without a chosen photo the new house passes straight through; with one, the upload result is
     * dropped and mapped back to the same House, so the chain still emits the house.
     */
    private SingleSource<House> uploadHouseImage(House newHouse) throws Exception {
        logger.debug("Created a new house for user. House={}", newHouse);
        if (photoUri != null) {
            return newHouse.setHouseImageRx(photoUri, getActivity())
                    .retryWhen(new RetryWithDelay(3, 5, TimeUnit.SECONDS))
                    .map(b -> newHouse);
        } else {
            return Single.just(newHouse);
        }
    }

    private void onHouseCreated(@NonNull MaterialDialog progress, @NonNull String deviceName, @NonNull House response) throws Exception {
        // The dialog is dismissed before the subject completes, so the caller's handler never runs
        // under it.
        progress.dismiss();
        responseSubject.onSuccess(new ChooseHouseResponse(response, deviceName));
    }

    private void onHouseCreateError(@NonNull MaterialDialog progress, Throwable throwable) throws Exception {
        progress.dismiss();
        // Errors from creation or from the upload, after their retries, end the subject with that
        // error, so the caller's subscriber sees the failure.
        responseSubject.onError(throwable);
    }

    @OnClick({R.id.choose_house_new_image, R.id.choose_house_new_image_overlay})
    public void onUploadImageClick(View view) {
        // Both bound views lead to the same flow: permissions, then the choice of photo source.
        switch (view.getId()) {
            case R.id.choose_house_new_image:
            case R.id.choose_house_new_image_overlay: {
                // RxPermissions receives the explanation prompt from requestPhotoAccess and
                // showPhotoPermissionDialog as a fallback; a grant leads to the camera-or-gallery
                // dialog. The subscription is handed to Rx.autoDispose with ON_STOP, and a
                // completion with no value goes to logPermissionDenied.
                new RxPermissions(requireContext(), requestPhotoAccess(), this::showPhotoPermissionDialog)
                        .requestPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .flatMap(granted -> showPhotoSourceDialog(granted))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                        .subscribe(this::onPhotoSourceChosen, ChooseHouseFragment::logPermissionError,
                                ChooseHouseFragment::logPermissionDenied);
                break;
            }
        }
    }

    /**
     * The granted flag is not read; the item order here fixes the indexes that onPhotoSourceChosen
     * tests.
     */
    private MaybeSource<ListSingleChoiceObservable.ListSingleChoiceEvent> showPhotoSourceDialog(Boolean granted) throws Exception {
        return new RxMaterialDialogBuilder(requireActivity())
                .title(R.string.add_photo)
                .items(getString(R.string.take_picture), getString(R.string.choose_picture))
                .observeListCallback();
    }

    private void onPhotoSourceChosen(ListSingleChoiceObservable.ListSingleChoiceEvent listSingleChoiceEvent) throws Exception {
        // Index 0 is the first item, take_picture; any other index opens the gallery.
        if (listSingleChoiceEvent.index == 0) {
            openCamera();
        } else {
            openGallery();
        }
    }

    /**
     * Emits true only for the positive button; firstElement keeps just the first button press.
     */
    public Maybe<Boolean> requestPhotoAccess() {
        return new RxMaterialDialogBuilder(requireActivity())
                .title(R.string.photo_access)
                .content(R.string.photo_permission_for_customizing_house_photo)
                .positiveText(R.string.grant_access)
                .negativeText(R.string.permission_reject)
                .observeButtonAction()
                .firstElement()
                .map(ChooseHouseFragment::isPositiveAction);
    }

    public static Boolean isPositiveAction(Pair<MaterialDialog, DialogAction> materialDialogDialogActionPair) throws Exception {
        return materialDialogDialogActionPair.second == DialogAction.POSITIVE;
    }

    public static void logPermissionDenied() throws Exception {
        logger.debug("User did not grant permissions.");
    }

    public static void logPermissionError(Throwable throwable) throws Exception {
        logger.error("Error during permissions:", throwable);
    }

    public void showPhotoPermissionDialog() {
        // The dialog can't be dismissed by tapping outside or pressing back; the positive button
        // opens the app's system settings, and the negative button only closes it.
        new MaterialDialog.Builder(requireActivity())
                .title(R.string.photo_access)
                .content(R.string.photo_permission_for_customizing_house_photo)
                .positiveText(R.string.open_device_settings)
                .negativeText(R.string.permission_reject)
                .onPositive((dialog, which) -> openAppSettings(dialog, which))
                .cancelable(false)
                .show();
    }

    private void openAppSettings(MaterialDialog dialog, DialogAction which) {
        Intent intent = AugustUtils.getAppAndroidSettingsIntent();
        startActivity(intent);
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, the method does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File imageFile = null;
            try {
                Injector.getBackground().provideDateFormat();
                // The temp file goes in the public Pictures directory, named from a formatted
                // timestamp plus the random part createTempFile adds, with a .jpg suffix; if it
                // can't be created, the camera is not launched.
                imageFile = File.createTempFile(
                        "aug_user_photo" + AugustDateFormat.getFileFormat(new DateTime()) + "_",
                        ".jpg",
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                );
            } catch (IOException e) {
                logger.error("Error saving user image.", e);
                return;
            }
            // The camera writes the photo to this content URI given through EXTRA_OUTPUT, so
            // onActivityResult reads cameraPhotoUri instead of the returned intent.
            cameraPhotoUri = FileProvider.getUriForFile(getActivity(), "com.bradalia.aaecosys.apac_gateman.fileprovider.photo", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
            startActivityForResult(intent, ACTION_CAMERA);
        }
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, ACTION_GALLERY);
    }

    public Single<ChooseHouseResponse> getSignal() {
        // hide() keeps callers from pushing values into the subject; subscribers get the one
        // response or the error that ends it.
        return responseSubject.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave photoUri and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_GALLERY: {
                    photoUri = data.getData();
                    logger.debug("User selected picture - {}", photoUri);
                    break;
                }
                case ACTION_CAMERA: {
                    photoUri = cameraPhotoUri;
                    logger.debug("User took a picture, saved it to {}.", photoUri);
                    break;
                }
                default: {
                    // An unknown request code returns before the preview is touched.
                    logger.error("Failed to get user picture");
                    return;
                }
            }
            // Hides the add-photo overlay and shows the chosen image in the preview with a
            // crossfade.
            AugustUtils.animateOut(newImageOverlay);
            Glide.with(this)
                    .load(photoUri)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(newHouseImage);
        }
    }

    /**
     * The value handed to getSignal's subscriber: the house the device goes into and the device
     * name, typed or defaulted.
     */
    public static class ChooseHouseResponse {

        public House house;
        public String deviceName;

        public ChooseHouseResponse(@NonNull House house, @NonNull String deviceName) {
            this.house      = house;
            this.deviceName = deviceName;
        }

        @Nullable
        public String getDeviceName() {
            return deviceName;
        }

        public House getHouse() {
            return house;
        }
    }
}
