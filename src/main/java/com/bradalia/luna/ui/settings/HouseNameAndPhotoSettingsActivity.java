/*
 * Lets the user rename a house and replace its picture. onCreate reads the stored house and
 * fetches the server copy. It merges the two into the shared house field and saves the result,
 * falling back to the stored copy if the fetch fails; every later step reads that field. The name
 * dialog only changes the displayed text and reveals the save button, and saveName sends the
 * change, re-syncs and reloads the house. A debounced tap on the image asks for permissions, then
 * offers camera or gallery, and onActivityResult uploads the picked image.
 */
package com.bradalia.luna.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.utils.rx.rxmaterialdialog.operators.ListSingleChoiceObservable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

/**
 * Activity for editing the name and photo of a house.
 */

public class HouseNameAndPhotoSettingsActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(HouseNameAndPhotoSettingsActivity.class);

    /**
     * Set by mergeHouse or onHouseLoadError when loading ends, or by onRestoreInstanceState; it is
     * null before that.
     */
    public House house;
    /**
     * Holds whichever progress dialog was shown last. Each new operation replaces it and that
     * operation's handlers dismiss it, and onPause dismisses it if it is still showing.
     */
    public MaterialDialog progressDialog;
    /**
     * For a camera shot this is the FileProvider URI set before launching the camera, kept across
     * recreation under takenPictureUri; for a gallery pick it is replaced by the returned content
     * URI.
     */
    public Uri photoUri;

    @Inject public HouseRepository houseRepository;
    @BindView(R.id.house_settings_coordinatorLayout)	public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.house_settings_name_textview)		public TextView houseNameField;

    @BindView(R.id.house_settings_house_image_button)	public ImageView houseImageButton;
    @BindView(R.id.house_settings_action_bar_right_button)	public FrameLayout actionBarRightButton;



    /**
     * Only the house ID travels in the intent. onCreate and onSaveInstanceState use the same extra
     * key, so a change here must be made there too.
     */
    public static Intent createIntent(Context context, @NonNull House house) {
        return new Intent(context, HouseNameAndPhotoSettingsActivity.class)
                .putExtra("com.bradalia.house_extras_key", house.getHouseID());
    }

    /**
     * Starts two subscriptions: the house load, and a click chain on the image that is disposed on
     * ON_DESTROY. In that chain, debounce(1 s) emits a tap only after a quiet second, so a burst
     * of taps opens one permission request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_settings);
        // Injection has to come before houseRepository is used a few lines below.
        Injector.get().inject(this);
        // The view fields stay null until this bind call, so it precedes every use of them.
        ButterKnife.bind(this);
        String houseID = getIntent().getStringExtra("com.bradalia.house_extras_key");
        // Stays up until showHouse or onHouseLoadError dismisses it.
        progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.updating_info)
                .progress(true, 100)
                .content(R.string.house_update_wait)
                .show();


        // Sync house from server.
        House localHouse = houseRepository.houseFromDB(houseID);
        // mergeHouse runs inside map, before observeOn, so it sets the house field and starts the
        // database write on the thread the request emits on. Only showHouse and the error handler
        // run on the main thread. localHouse is null when nothing is stored yet.
        AugustAPIClient.getHouseInfo(houseID)
                .map(h -> mergeHouse(localHouse, h))
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::showHouse, e -> onHouseLoadError(localHouse, e));


        // Debounce clicks on the house image by one second.
        Rx.clickRx(houseImageButton)
                .debounce(1, TimeUnit.SECONDS)
                .flatMapMaybe(this::requestStoragePermissions)
                .flatMapMaybe(this::showPhotoSourceDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onPhotoSourceChosen, HouseNameAndPhotoSettingsActivity::onPermissionError,HouseNameAndPhotoSettingsActivity::onPermissionDenied);
    }

    /**
     * Index 0 is the first dialog item, take picture; the only other item in the two-item list
     * opens the gallery.
     */
    private void onPhotoSourceChosen(ListSingleChoiceObservable.ListSingleChoiceEvent pair) throws Exception {
        if(pair.index==0){
            takePhoto();
        }else{
            pickImageFromGallery();
        }
    }

    /**
     * Called for each value the permission Maybe emits; the returned Maybe yields the chosen list
     * entry, which onPhotoSourceChosen reads by index.
     */
    private MaybeSource<ListSingleChoiceObservable.ListSingleChoiceEvent> showPhotoSourceDialog(Boolean granted) throws Exception {
        return new RxMaterialDialogBuilder(this)
                .title(R.string.add_photo)
                .items(
                        getString(R.string.take_picture),
                        getString(R.string.choose_picture))
                .observeListCallback();
    }

    /**
     * Error callback of the click chain; it only logs, and an error ends that chain's
     * subscription.
     */
    public static void onPermissionError(Throwable throwable) throws Exception {
        logger.error("Error during permissions:", throwable);
    }
    /**
     * Wired as the click chain's completion callback, so it runs when the whole chain completes,
     * not for each empty permission result.
     */
    public static void onPermissionDenied() throws Exception {
        logger.debug("User did not grant permissions.");
    }

    /**
     * Requests storage and camera permissions in one call. requestPhotoAccess supplies a
     * pre-prompt dialog, and showPermissionRationale supplies a fallback that points to device
     * settings.
     */
    private MaybeSource<Boolean> requestStoragePermissions(Boolean confirmed) throws Exception {
        return new RxPermissions(this, requestPhotoAccess(), this::showPermissionRationale).requestPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @OnClick(R.id.house_settings_name_container)
    public void onHouseNameClick() {
        // onHouseNameEntered reads the entered text back from this custom layout's entry_field.
        new MaterialDialog.Builder(this)
                .title(R.string.house_settings_name)
                .customView(R.layout.luna_gray_entry_field, false)
                .positiveText(R.string.all_save)
                .negativeText(R.string.all_cancel)
                .onPositive(this::onHouseNameEntered)
                .show();
    }

    private void onHouseNameEntered(MaterialDialog dialog, DialogAction which) {
        EditText editText = dialog.getCustomView().findViewById(R.id.entry_field);
        String text = editText.getText().toString();
        // Rejects empty, whitespace-only or unchanged names. For example, a name of two spaces
        // passes isEmpty but fails the trim test. An accepted name is only displayed until
        // saveName sends it.
        if (TextUtils.isEmpty(text) || text.equals(house.getName()) || TextUtils.isEmpty(text.trim())) {
            Lunabar.with(coordinatorLayout)
                    .message(getString(R.string.error_house_name_empty))
                    .duration(0)
                    .show();
            // Hiding the save button after a rejected entry keeps it from being tapped for that
            // entry.
            actionBarRightButton.setVisibility(View.INVISIBLE);
        } else {
            houseNameField.setText(text);
            actionBarRightButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The house argument is the copy read from the database before the request, so it may be null;
     * the fields are then left as they are.
     */
    private void onHouseLoadError(House house, Throwable e) throws Exception {
        this.house = house;
        // Show local data
        if (this.house != null) {
            houseNameField.setText(this.house.getName());
            Glide.with(this)
                    .load(this.house.getImageUrl())
                    .into(houseImageButton);
        }
        progressDialog.dismiss();
        logger.error("Error updating House Settings UI for house {}", this.house, e);
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_fetching_settings)
                .duration(-1)
                .show();
    }

    private void showHouse(House h) throws Exception {
        houseNameField.setText(h.getName());
        Glide.with(this)
                .load(h.getImageUrl())
                .into(houseImageButton);
        progressDialog.dismiss();
    }

    /**
     * When a stored copy exists, it is updated in place from the server copy, so the instance
     * captured in onCreate and this.house are the same object; otherwise the server copy is
     * adopted. Either way the result is written back asynchronously.
     */
    private House mergeHouse(House localHouse, House h) throws Exception {
        // Update House House values.
        if (localHouse == null) {
            this.house = h;
        } else {
            localHouse.updateHouse(h);
            this.house = localHouse;
        }
        houseRepository.writeToDBAsync(this.house);
        return this.house;
    }

    @OnClick(R.id.house_settings_action_bar_right_button)
    public void saveName() {
        // The text is compared with the stored name, so tapping save with unchanged text sends no
        // request.
        final String newName = houseNameField.getText().toString();
        // Only make server request if the name is different
        if (!newName.equals(house.getName())) {
            progressDialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .title(R.string.updating)
                    .content(getString(R.string.update_house_name, newName))
                    .build();
            progressDialog.show();
            // After the name is set, a full house sync and a database reload follow, so
            // onHouseNameSaved receives the reloaded house rather than the one passed in.
            houseRepository.setHouseName(house, newName)
                    .flatMap(this::syncHouse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(this::onHouseNameSaved,
                            throwable -> onHouseNameSaveFailed(newName, throwable));
        }
    }

    @OnClick(R.id.house_settings_back_button_ripple)
    public void actionBarBack() {
        onBackPressed();
    }

    private void onHouseNameSaved(House h) throws Exception {
        logger.info("House name for {} updated.", h);
        progressDialog.dismiss();
        // RESULT_OK tells the caller the house changed, but the activity stays open.
        setResult(Activity.RESULT_OK);
    }

    private SingleSource<House> syncHouse(House localHouse) throws Exception {
        // reloadHouse ignores the sync's Boolean and reads whatever the sync left in the database.
        return DatabaseSyncService.performHouseSync(this, localHouse.getHouseID())
                .map(h -> reloadHouse(localHouse, h));
    }

    private House reloadHouse(House localHouse, Boolean houseSyncResult)
            throws Exception {
        return houseRepository.houseFromDB(localHouse.getHouseID());
    }

    private void onHouseNameSaveFailed(final String attemptedHouseName, Throwable throwable)
            throws Exception {
        // For HTTP failures the response body text is logged as well; SLF4J treats the trailing
        // throwable as the exception.
        if (throwable instanceof HttpException) {
            logger.error("Error updating name for house {}\n{}", house,
                    AugustUtils.getStringFromResponse((HttpException) throwable), throwable);
        } else {
            logger.error("Error updating name for house {}", house, throwable);
        }
        progressDialog.dismiss();
        AugustUtils.runOnUiThread(this, () -> showNameUpdateFailed(attemptedHouseName));
    }


    private void showNameUpdateFailed(String attemptedHouseName) {
        new MaterialDialog.Builder(this)
                .title(R.string.update_failed)
                .content(R.string.house_name_changed_failed, attemptedHouseName, attemptedHouseName)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits are detected by comparing the displayed name with the stored name. The
        // null checks cover a back press before binding or before the house has loaded.
        if(houseNameField!=null && house!=null && !houseNameField.getText().toString().equals(house.getName())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.discard_changes_prompt)
                    .content(R.string.discard_edited_house_name)
                    .positiveText(R.string.discard_changes)
                    .negativeText(R.string.all_cancel)
                    .onPositive(this::onDiscardConfirmed)
                    .show();
        } else {
            // nothing we need to clean up / discard, so just delegate
            super.onBackPressed();
        }
    }

    private void onDiscardConfirmed(MaterialDialog dialog, DialogAction which) {
        // This calls the superclass directly, because calling this.onBackPressed would repeat the
        // comparison and show the prompt again.
        super.onBackPressed();
    }


    private void openAppSettings(MaterialDialog dialog, DialogAction which) {
        startActivity(AugustUtils.getAppAndroidSettingsIntent());
    }

    public void showPermissionRationale() {
        // The dialog is not cancelable, so the user must choose settings or reject.
        new MaterialDialog.Builder(this)
                .title(R.string.photo_access)
                .content(R.string.device_storage_permission)
                .positiveText(R.string.open_device_settings)
                .negativeText(R.string.permission_reject)
                .onPositive(this::openAppSettings)
                .cancelable(false)
                .show();
    }

    /**
     * For example, a tap on the positive button gives true and a tap on the negative button gives
     * false.
     */
    public static Boolean isPositiveResult(Pair<MaterialDialog,DialogAction> pair) throws Exception {
        return pair.second == DialogAction.POSITIVE;
    }



    /**
     * firstElement turns the button stream into a Maybe of the first tap only: true for grant,
     * false for reject, or empty if the stream ends without a tap.
     */
    public Maybe<Boolean> requestPhotoAccess() {
        return new RxMaterialDialogBuilder(this)
                .title(R.string.photo_access)
                .content(R.string.device_storage_permission)
                .positiveText(R.string.grant_access)
                .negativeText(R.string.permission_reject)
                .observeButtonAction()
                .map(HouseNameAndPhotoSettingsActivity::isPositiveResult)
                .firstElement();
    }

    public void pickImageFromGallery(){

        //Intent to pick image
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // onActivityResult matches this request code to treat the result as a gallery pick.
        startActivityForResult(intent, 1234);
    }

    private static final int CAMERA_REQUEST_CODE = 4312;
    public void takePhoto(){
        // resolveActivity returns null when no app handles image capture, and the method then does
        // nothing.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;
            try {
                Injector.getBackground()
                        .provideDateFormat();
                // createTempFile inserts a unique string between the timestamped prefix and .jpg,
                // so two shots taken within the same timestamp do not collide.
                photoFile = File.createTempFile(
                        "aug_user_photo" // prefix
                                + AugustDateFormat.getFileFormat(new DateTime())
                                + "_",
                        ".jpg", // suffix
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                );
            } catch (IOException ex) {
                // Without a file there is nothing for the camera to write to.
                logger.error("Error saving user image.", ex);
                return;
            }

            // The camera app writes through this content URI rather than a raw file path; the
            // authority has to match a FileProvider declared in the app manifest.
            photoUri =
                    FileProvider.getUriForFile(this, "com.bradalia.aaecosys.apac_gateman.fileprovider.photo",
                            photoFile);

            // With EXTRA_OUTPUT set, the camera writes the full image to photoUri and the result
            // intent need not carry data, so the camera branch below does not read data.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick stops here and leaves the current picture.
        if(resultCode != RESULT_OK){
            return;
        }

        if (requestCode == 1234) {
            logger.debug("User selected picture: {}", photoUri);
            // A gallery result carries the chosen image's URI in the intent data.
            photoUri = data.getData();
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            logger.debug("User took a picture, saved it to {}.", photoUri);
        } else {
            // Any other request code did not come from this screen, so handling ends.
            logger.error("Failed to get user picture");
            return;
        }

        Glide.with(this)
                .load(photoUri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(houseImageButton);

        // The dialog is skipped when the activity is finishing, but the upload below still starts.
        if(!isFinishing()) {
            progressDialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .title(R.string.uploading_picture)
                    .content(R.string.settings_up_new_house_picture)
                    .show();
        }
        // The upload reads house, so it must be loaded by now. Its result comes back on the main
        // thread to one of two handlers, and each dismisses progressDialog.
        house.updatePicture(photoUri, this).observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::onPictureUploaded, this::onPictureUploadFailed);


    }

    private void onPictureUploadFailed(Throwable throwable) throws Exception {
        progressDialog.dismiss();
        new MaterialDialog.Builder(this)
                .title(R.string.upload_failed)
                .content(R.string.hosue_picture_upload_failed)
                .show();
    }

    /**
     * Called when we successfully uploaded the user's picture.
     */
    private void onPictureUploaded(Boolean success) throws Exception {
        logger.debug("Successfully updated house picture.");
        progressDialog.dismiss();
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reload the house from the database if it isn't set
        if (house == null) {
            // This uses the key written by onSaveInstanceState, which falls back to the intent
            // extra when no house had loaded.
            String houseID = savedInstanceState.getString("com.bradalia.house_extras_key");
            house = houseRepository.houseFromDB(houseID);
        }
        // Restores the pending camera URI so that a result arriving after recreation still knows
        // where the photo was written.
        if (savedInstanceState.containsKey("takenPictureUri")) {
            photoUri = Uri.parse(savedInstanceState.getString("takenPictureUri"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (photoUri != null) {
            outState.putString("takenPictureUri", photoUri.toString());
        }
        outState.putString("com.bradalia.house_extras_key", house != null ? house.getHouseID()
                : getIntent().getStringExtra("com.bradalia.house_extras_key"));
    }

    @Override
    public void onPause() {
        // The dialog is dismissed only when the activity is not finishing.
        if (progressDialog != null && progressDialog.isShowing() && !AugustUtils.isActivityFinishing(this)) {
            progressDialog.dismiss();
        }
        super.onPause();
    }
}
