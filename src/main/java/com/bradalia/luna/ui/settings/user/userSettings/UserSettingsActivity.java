/*
 * Runs the account settings screen, showing the signed-in user's name, email, phone and picture
 * and letting each be changed. A name change goes straight to the API. An email or phone change
 * first requests a verification code, then opens a code dialog whose submit calls validateEmail or
 * validatePhone, and only a verified result updates the cached User and the screen. The picture
 * flow runs from a tap through a permission request and a source dialog into the camera or
 * gallery, returns through onActivityResult and uploads the URI kept in pictureUri. Network
 * results either use observeOn with the main thread or hop there with runOnUiThread before
 * touching views.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.PersistentUserData;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.ThirdPartyListActivity;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.phone.Country;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.utils.rx.rxmaterialdialog.operators.ListSingleChoiceObservable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSettingsActivity extends BaseActivity {

    /**
     * Public so that EnterCodeCallback can log resends through the same logger.
     */
    public static final Logger LOG = LoggerFactory.getLogger(UserSettingsActivity.class);

    /**
     * Bundle key under which pictureUri is saved and restored across activity recreation.
     */
    public static String pictureUriKey = "takenPictureUri";

    @BindView(R.id.user_settings_email) public TextView emailValue;
    @BindView(R.id.user_settings_name) public TextView nameValue;
    @BindView(R.id.user_settings_phone_container_phone) public TextView userPhoneField;
    @BindView(R.id.user_settings_user_picture) public ImageView userPicture;
    @BindView(R.id.coordinatorLayout_a) public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.fab_menu_action_2) public MaterialButton materialButtonAction;
    @BindView(R.id.user_settings_fab) public FloatingActionButton editProfileButton;

    /**
     * Button View and Text View For Third Party Account Bind
     */
    @BindView(R.id.user_settings_icon_bindaccount) public ImageView iconBindAccount;
    @BindView(R.id.user_settings_bindaccount_container_account) public TextView textBindAccount;

    @Inject public BrandedUrlCreator brandedUrlCreator;

    public User currentUser;
    /**
     * Region used to parse typed phone numbers. It starts as "US" and is replaced by the code of
     * the country picked in showCountryPicker.
     */
    public String countryCode = "US";
    /**
     * The last number the phone watcher parsed successfully. A failed parse leaves the previous
     * value in place, and updateCountryPrefix resets it to null; handlePhoneEntry reads it when
     * Save is pressed.
     */
    public Phonenumber.PhoneNumber phoneNumber;

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture; a result
     * with any other code is logged and dropped.
     */
    public int pickImageRequestCode = 1234;
    public int captureImageRequestCode = 4312;
    /**
     * The image to upload. It comes from the gallery result's data, or it is set in capturePhoto,
     * before the camera starts, to the file the camera writes into.
     */
    public Uri pictureUri;

    /**
     * Upload progress dialog. It stays unset when the activity was finishing as the result
     * arrived, and onPictureUpdated checks for that.
     */
    public MaterialDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills brandedUrlCreator, which openManageAccount needs when the manage-account
        // dialog is confirmed.
        Injector.get().inject(this);
        setContentView(R.layout.activity_user_settings);
        // Binds the @BindView fields and @OnClick methods; every view access below depends on this
        // running after setContentView.
        ButterKnife.bind(this);

        Toolbar header = (Toolbar) findViewById(R.id.header_toolbar);
        header.setTitle(R.string.my_account);
        setSupportActionBar(header);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        header.setNavigationOnClickListener(this::onNavigationClick);

        editProfileButton.setExpandedComponentIdHint(R.id.fab_menu);
        editProfileButton.setOnClickListener(this::onFabClick);

        currentUser = User.currentUser();
        // With no signed-in user nothing on this screen can be filled, so it closes. The return
        // keeps the lines below from dereferencing a null user.
        if (currentUser == null) {
            LOG.error("Error loading current user");
            finish();
            return;
        }

        // Starts a background sync while the lines below show the cached user at once.
        // onSyncComplete then refills the same fields on the main thread, and any sync error is
        // ignored by onSyncError.
        DatabaseSyncService.performSync(this, 64).observeOn(AndroidSchedulers.mainThread()).as(Rx.autoDispose(this))
                .subscribe(this::onSyncComplete, UserSettingsActivity::onSyncError);

        nameValue.setText(currentUser.fullName());
        emailValue.setText(currentUser.getEmail());
        userPhoneField.setText(currentUser.getFormattedPhoneNumber());

        // In this flavor the email and phone rows are disabled and the manage-account action is
        // hidden.
        if (AugustUtils.isChinaFlavorBranch()) {
            emailValue.setEnabled(false);
            userPhoneField.setEnabled(false);
            materialButtonAction.setVisibility(View.GONE);
        }

        if (isAccountBindingEnabled()) {
            iconBindAccount.setVisibility(View.VISIBLE);
            textBindAccount.setVisibility(View.VISIBLE);
        } else {
            iconBindAccount.setVisibility(View.GONE);
            textBindAccount.setVisibility(View.GONE);
        }

        loadProfilePicture(false);
        // Each tap on the picture asks for storage and camera permissions and then shows the
        // source dialog. Because flatMapMaybe is used, a tap whose permission step or dialog
        // yields no value stops there and never reaches onPhotoSourceChosen. The chain is disposed
        // at ON_DESTROY.
        Rx.clickRx(findViewById(R.id.user_settings_user_picture))
                .flatMapMaybe(this::requestPhotoPermissions)
                .flatMapMaybe(this::showPhotoSourceDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onPhotoSourceChosen,
                        UserSettingsActivity::onPermissionError,
                        UserSettingsActivity::onPermissionDenied);
    }

    private void onSyncComplete(Boolean aBoolean) throws Exception {
        // Re-reads the user from the database by the current ID so the screen reflects what the
        // sync just stored rather than the object loaded in onCreate.
        currentUser = User.getFromDB(User.currentUser().getUserID());
        nameValue.setText(currentUser.fullName());
        emailValue.setText(currentUser.getEmail());
        userPhoneField.setText(currentUser.getFormattedPhoneNumber());
        loadProfilePicture(false);
    }

    public static void onSyncError(Throwable throwable) throws Exception {
        // Sync failures are ignored; the locally cached user data stays on screen.
    }

    private MaybeSource<Boolean> requestPhotoPermissions(Boolean aBoolean) throws Exception {
        return new RxPermissions(this, photoPermissionRequest(), this::showPhotoPermissionDenied)
                .requestPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA);
    }

    /**
     * The item order is fixed, and onPhotoSourceChosen relies on index 0 being "take picture".
     */
    private MaybeSource<ListSingleChoiceObservable.ListSingleChoiceEvent> showPhotoSourceDialog(Boolean aBoolean) throws Exception {
        return new RxMaterialDialogBuilder(this)
                .title(R.string.add_photo)
                .items(getString(R.string.take_picture), getString(R.string.choose_picture))
                .observeListCallback();
    }

    public static void onPermissionError(Throwable e) throws Exception {
        LOG.error("Error during permissions:", e);
    }

    /**
     * This is passed as the completion callback of the picture-tap chain in onCreate, so it runs
     * when that chain completes, not once per refused permission.
     */
    public static void onPermissionDenied() throws Exception {
        LOG.debug("User did not grant permissions.");
    }

    private void onPhotoSourceChosen(ListSingleChoiceObservable.ListSingleChoiceEvent event) throws Exception {
        if (event.index == 0) {
            capturePhoto();
        } else {
            pickImageFromGallery();
        }
    }

    /**
     * Always returns false, so onCreate hides both bind-account views.
     */
    public final boolean isAccountBindingEnabled() {
        // Third party account binding is currently disabled
        return false;
    }

    @OnClick(R.id.fab_menu_action_2)
    public void manageAccountClick() {
        // The external account page opens only from the dialog's positive button; cancel just
        // leaves the screen as it is.
        new MaterialDialog.Builder(this)
                .title(R.string.user_settings_fab_menu_manage_account)
                .content(R.string.user_settings_manage_account_gdpr_note)
                .positiveText(R.string.all_ok)
                .negativeText(R.string.all_cancel)
                .onPositive(this::openManageAccount)
                .show();
    }

    @OnClick({R.id.fab_menu_action_1,R.id.user_settings_fab_menu_action_1})
    public void dismissClick() {
        // Collapses the menu that onFabClick expands.
        editProfileButton.setExpanded(false);
    }

    @OnClick(R.id.user_settings_email_container_email)
    public void editEmail() {
        new MaterialDialog.Builder(this)
                .title(R.string.email)
                .customView(R.layout.luna_gray_entry_field, false)
                .positiveText(R.string.all_save)
                .negativeText(R.string.all_cancel)
                .backgroundColor(Color.WHITE)
                .onPositive(this::handleEmailEntry)
                .show();
    }

    private void handleEmailEntry(MaterialDialog dialog, DialogAction dialogAction) {
        TextInputEditText entryField = (TextInputEditText) dialog.getCustomView().findViewById(R.id.entry_field);
        // Trimmed so that stray spaces from typing or pasting neither fail the format check nor
        // reach the server.
        String email = entryField.getText().toString().trim();
        if (AugustUtils.isValidEmail(email)) {
            // The code request runs asynchronously: the notice below appears at once, and the code
            // dialog appears later from onEmailCodeSent.
            sendEmailCode(email);
            Lunabar.with(coordinatorLayout)
                    .message(getString(R.string.email_code_sending, email))
                    .show();
        } else {
            Lunabar.with(coordinatorLayout)
                    .message(R.string.login_enter_valid_email_address)
                    .duration(0)
                    .textColor(Color.RED)
                    .show();
        }
    }

    @OnClick(R.id.user_settings_name_container_name)
    public void editName() {
        new MaterialDialog.Builder(this)
                .title(R.string.user_settings_name_popup)
                .customView(R.layout.user_name_popup, false)
                .positiveText(R.string.all_save)
                .backgroundColor(Color.WHITE)
                .negativeText(R.string.all_cancel)
                .onPositive(this::handleNameEntry)
                .show();
    }

    private void handleNameEntry(MaterialDialog dialog, DialogAction dialogAction) {
        View dialogView = dialog.getCustomView();
        TextInputEditText firstNameEntry = (TextInputEditText) dialogView.findViewById(R.id.user_name_first_name_field);
        TextInputEditText lastNameEntry = (TextInputEditText) dialogView.findViewById(R.id.user_name_last_name_field);

        String firstName = firstNameEntry.getText().toString();
        String lastName = lastNameEntry.getText().toString();

        LOG.debug("User wants to change their name from {} to {}", currentUser.fullName(), firstName + " " + lastName);

        // Empty fields are rejected first. The second branch catches the case where both names are
        // only whitespace, such as "  " and " ". "Ann" with " " as the last name passes both
        // checks and is sent untrimmed.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            Lunabar.with(coordinatorLayout)
                    .message(R.string.enter_firstname_lastname)
                    .duration(0)
                    .show();
        } else if (TextUtils.isEmpty(firstName.trim()) && TextUtils.isEmpty(lastName.trim())) {
            Lunabar.with(this.coordinatorLayout)
                    .message(R.string.error_firstname_lastname)
                    .duration(0)
                    .show();
        } else {
            updateUserName(firstName, lastName);
        }
    }

    @OnClick(R.id.user_settings_number_container_number)
    public void editPhone() {
        // Built rather than shown right away so that the watcher and the country click listener
        // can be attached to its custom view first.
        MaterialDialog changePhoneDialog = new MaterialDialog.Builder(this)
                .title(R.string.mobile_number)
                .customView(R.layout.change_phone_dialog, false)
                .positiveText(R.string.all_save)
                .negativeText(R.string.all_cancel)
                .backgroundColor(Color.WHITE)
                .onPositive(this::handlePhoneEntry)
                .build();

        View changePhoneView = changePhoneDialog.getCustomView();

        EditText phoneEntry = (EditText) changePhoneView.findViewById(R.id.change_phonephone_container_phone_entry);
        RelativeLayout flag = (RelativeLayout) changePhoneView.findViewById(R.id.change_phonephone_container_country_code_container);
        TextView countryCodeText = (TextView) changePhoneView.findViewById(R.id.change_phonephone_container_country_code_text);

        phoneEntry.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single character is never parsed. Calling setText below re-enters this method;
                // on re-entry the text already equals the formatted form, so only the cursor
                // moves, which ends the recursion. For example, with region "US", "2125551234" is
                // replaced by its national format and is then left alone.
                if (s.length() > 1) {
                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil
                                .getInstance();
                        // The number is parsed relative to countryCode. A number typed with a
                        // leading "+" and its country code parses regardless of the selected
                        // region.
                        phoneNumber = phoneUtil.parse(s.toString(), countryCode);
                        String phoneFormatted = phoneUtil.format(phoneNumber,
                                PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        if (!phoneEntry.getText().toString().equals(phoneFormatted)) {
                            phoneEntry.setText(phoneFormatted);
                            // The cursor is moved to the end because replacing the text would
                            // otherwise leave the cursor out of place while the user is still
                            // typing.
                            phoneEntry.setSelection(phoneFormatted.length());
                        } else {
                            phoneEntry.setSelection(phoneEntry.getText().length());
                        }

                    } catch (NumberParseException e) {
                        LOG.debug("NumberParseException was thrown: " + e.toString());

                    }
                }
            }
        });

        flag.setOnClickListener((View v) -> showCountryPicker(countryCodeText, phoneEntry, v));
        changePhoneDialog.show();
    }

    private void handlePhoneEntry(MaterialDialog dialog, DialogAction dialogAction) {
        // phoneNumber is null until something has parsed, or right after the country changes; both
        // cases, as well as numbers that fail the validity check, only get a notice.
        if (this.phoneNumber != null
                && AugustUtils.isLikelyValidPhoneNumber(phoneNumber)) {

            // Builds the string from the parsed parts rather than the displayed text. For example,
            // country code 44 with national number 2079460000 gives "+442079460000".
            String phone = "+" + phoneNumber.getCountryCode() + phoneNumber.getNationalNumber();
            LOG.debug("User wants to set their phone number to {}", phone);
            sendPhoneCode(phone);
            runOnUiThread(() -> {
                showPhoneCodeSent(phone);
            });
        } else {
            Lunabar.with(coordinatorLayout)
                    .message(R.string.user_settings_valid_phone)
                    .show();
        }
    }

    private void showPhoneCodeSent(String phone) {
        Lunabar.with(coordinatorLayout)
                .message(getString(R.string.validation_code_sent_phone, phone))
                .show();
    }

    private void showCountryPicker(TextView countryCodeText, EditText phoneEntry, View view) {
        final CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));
        List<Country> countries = new ArrayList<>();
        Collection<Country> countryCol = CountryPicker.getAllCountries(this);
        countries.addAll(countryCol);

        // A poor man's comparator
        Collections.sort(countries, (o1, o2) -> o1.getName().compareTo(o2.getName()));

        // The adapter and search listener both get this activity as context; the listener's
        // context is set through its field before it is registered.
        CountryPicker.MyCountryListAdapter adapter = new CountryPicker.MyCountryListAdapter(this, countries);
        picker.setCountryListAdapter(adapter);

        CountryPicker.SearchListener countrySearchListener = new CountryPicker.SearchListener();
        countrySearchListener.context = this;
        picker.setCountrySearchListener(countrySearchListener);

        picker.setRowLayout(R.layout.country_code_row);
        // The picker and the two dialog views are captured so the selection can update the open
        // phone dialog and then dismiss the picker.
        picker.setListener(country -> onCountrySelected(countryCodeText, phoneEntry, picker, country));
        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");

    }

    private void onCountrySelected(TextView countryCodeText, EditText phoneEntry, CountryPicker picker, Country country) {
        LOG.info("SignUp", "User selected country:" + country.getName());
        // countryCode must change before updateCountryPrefix runs, because the re-parse it
        // triggers reads this field.
        countryCode = country.getCode();
        AugustUtils.runOnUiThread(this, () -> {
            updateCountryPrefix(countryCodeText, phoneEntry, country);
        });
        picker.dismiss();
    }

    private void updateCountryPrefix(TextView countryCodeText, EditText phoneEntry, Country country) {
        countryCodeText.setText(AugustUtils.getPrefixCodeForCountryCode(countryCode));
        phoneEntry.setHint(country.getFormattedExample());
        // Re-parse any entered number in the newly selected region.
        phoneNumber = null;
        // Setting the same text fires the watcher's afterTextChanged, which parses again with the
        // new region. Clearing phoneNumber first means a number that no longer parses in the new
        // region cannot be submitted with its old value.
        phoneEntry.setText(phoneEntry.getText().toString());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.user_settings_pwd_container_change_pwd)
    public void changePassword() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handle good results
        if (resultCode != RESULT_OK) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        if (requestCode == pickImageRequestCode) {
            // A gallery pick returns its content URI in the result intent.
            pictureUri = data.getData();
            LOG.debug("User selected picture - {}", pictureUri);
        } else if (requestCode == captureImageRequestCode) {
            // A camera capture returns nothing useful in the intent. pictureUri was set in
            // capturePhoto before launch, and onRestoreInstanceState restores it if the activity
            // was recreated meanwhile.
            LOG.debug("User took a picture, saved it to {}.", pictureUri);
        } else {
            LOG.error("Failed to get user picture");
            return;
        }

        // The progress dialog is skipped for a finishing activity; the upload still starts, and
        // onPictureUpdated then sees a null dialog and returns.
        if (!isFinishing()) {
            progressDialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .title(R.string.uploading_picture)
                    .content(R.string.settings_new_picture)
                    .build();
            progressDialog.show();
        }

        // Uploads whatever pictureUri holds now; both outcomes are delivered on the main thread.
        User.currentUser().updatePicture(this, pictureUri)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::onPictureUpdated, this::onPictureUpdateError);
    }

    private void onPictureUpdated(Boolean success) throws Exception {
        // Returns early so that no views or dialog are touched on a finishing activity, or when no
        // progress dialog was created.
        if (AugustUtils.isActivityFinishing(this) || progressDialog == null) {
            return;
        }

        LOG.debug("Successfully updated profile picture.");
        // Loads the local URI instead of the server address, so the new picture shows without
        // fetching it back.
        loadProfilePicture(true);
        progressDialog.dismiss();
    }

    private void onPictureUpdateError(Throwable e) throws Exception {
        progressDialog.dismiss();
        LOG.error("Error updating profile picture", e);
        new MaterialDialog.Builder(this)
                .title(R.string.photo_upload_fail_title)
                .content(R.string.photo_upload_fail_body)
                .show();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.user_settings_sign_out_container_sign_out)
    public void signOut() {
        // Read once, when the dialog opens, and passed to the confirmation handler, so the message
        // shown and the handling on confirm use the same value.
        final boolean isAutoUnlockSetup = DeviceLocation.isAutoUnlockSetUpForAnyDevice();
        final String signOutMessage = isAutoUnlockSetup ? getString(R.string.autounlock_disabled_on_signout)
                : getString(R.string.sure_to_signout);
        new MaterialDialog.Builder(this)
                .title(R.string.signout_question_mark)
                .content(signOutMessage)
                .positiveText(R.string.keychain_drawer_sign_out)
                .negativeText(R.string.never_mind)
                .cancelable(false)
                .onPositive((dialog, action) -> onSignOutConfirmed(isAutoUnlockSetup, dialog, action))
                .show();
    }

    private void onSignOutConfirmed(boolean isAutoUnlockSetup, MaterialDialog materialDialog, DialogAction signoutDialogAction) {
        // The user is fetched before setCurrentUser(null) below, because its ID is needed to save
        // the preference and logout is called on it.
        final User user = User.currentUser();
        // When auto-unlock was set up, the user-specific stored data is marked to use auto-unlock
        // and saved before logging out.
        if (isAutoUnlockSetup) {
            PersistentUserData persistentUserData = new PersistentUserData(user.getUserID());
            persistentUserData.setUseAutoUnlock(true);
            persistentUserData.save();
        }
        user.logout();
        User.setCurrentUser(null);
        final Intent newLoginIntent = new Intent(this, AugustSetupOnboardingActivity.class);
        // Clearing the task means pressing back from onboarding cannot return to this signed-out
        // settings screen.
        newLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newLoginIntent);
        finish();
    }

    public void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, pickImageRequestCode);
    }

    public void loadProfilePicture(boolean localPicture) {
        RequestBuilder<Drawable> builder = Glide.with(this)
                .load(localPicture ? pictureUri : currentUser.getPictureUrl())
                .circleCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .placeholder(R.drawable.ic_upload_profile_photo);

        builder.into(userPicture);
    }

    /**
     * Asks the user to give access to photos; emits true if the positive button was pressed.
     */
    public Maybe<Boolean> photoPermissionRequest() {
        // Only the first button press counts: POSITIVE maps to true and any other action maps to
        // false.
        return new RxMaterialDialogBuilder(this)
                .title(R.string.acces_photos)
                .content(R.string.photos_permission)
                .positiveText(R.string.grant_access)
                .negativeText(R.string.permission_reject)
                .observeButtonAction()
                .firstElement()
                .map(action -> action.second == DialogAction.POSITIVE);
    }

    /**
     * Starts the camera to take a new profile photo.
     */
    public void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                LOG.error("Error saving user image.", ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app receives a FileProvider content URI for the new file, and the
                // authority must match a provider declared for this app. The URI is kept in
                // pictureUri because the capture result does not carry it.
                pictureUri = FileProvider.getUriForFile(this,
                        "com.bradalia.aaecosys.apac_gateman.fileprovider.photo", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                startActivityForResult(takePictureIntent, captureImageRequestCode);
            }
        }
    }

    public final File createImageFile() throws IOException {
        // Create an image file name
        Injector.getBackground().provideDateFormat();

        // The time stamp goes into the file name prefix.
        String timeStamp = AugustDateFormat.getFileFormat(new DateTime());
        String imageFileName = "aug_user_photo" + timeStamp + "_";
        // Uses the shared public Pictures directory. The mkdir result is ignored; if the directory
        // is still unusable, createTempFile throws an IOException, which capturePhoto logs.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        storageDir.mkdir();
        // createTempFile inserts generated characters between prefix and suffix, so two captures
        // in the same time stamp still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }


    /**
     * Called if {@link RxPermissions#requestPermissions(String...)} fails to get permissions, and user
     * wants to open device preferences to manually grant photos permission.
     */
    private void openAppSettings(MaterialDialog dialog, DialogAction action) {
        startActivity(AugustUtils.getAppAndroidSettingsIntent());
    }

    /**
     * Called if {@link RxPermissions#requestPermissions(String...)} fails to get permissions; offers
     * to open the device settings.
     */
    public void showPhotoPermissionDenied() {
        new MaterialDialog.Builder(this)
                .title(R.string.acces_photos)
                .content(R.string.photos_permission)
                .positiveText(R.string.open_device_settings)
                .negativeText(R.string.permission_reject)
                .onPositive(this::openAppSettings)
                .cancelable(false)
                .show();
    }

    /**
     * Handle navigation click events.
     *
     * @param view the view that was clicked
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Handle click events on the FAB Menu.
     *
     * @param view the view that was clicked
     */
    private void onFabClick(View view) {
        editProfileButton.setExpanded(true);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.user_settings_third_party_service_bindaccount)
    public void bindAccount() {
        startActivity(new Intent(this, ThirdPartyListActivity.class));
    }


    @SuppressWarnings("unused")
    @OnClick(R.id.user_settings_remove_user_container_removeuser)
    public void removeUser() {
        startActivity(RemoveAccountActivity.getIntent(this));
    }

    private void openManageAccount(MaterialDialog dialog, DialogAction action) {

        if (AugustUtils.isChinaFlavorBranch()) {
            // In this flavor a fixed address opens; otherwise the branded manage-account URI opens
            // in a browser.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://account.example/manage")));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, brandedUrlCreator.getBrandedUri(Urls.MANAGE_ACCOUNT)));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the camera target saved in onSaveInstanceState, so a capture result arriving
        // after recreation still knows its file.
        if (savedInstanceState.containsKey(pictureUriKey)) {
            pictureUri = Uri.parse(savedInstanceState.getString(pictureUriKey));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null URI is saved, which is why restore checks for the key first.
        if (pictureUri != null) {
            outState.putString(pictureUriKey, pictureUri.toString());
        }
    }

    public final void sendPhoneCode(String number) {
        // These callbacks use no observeOn, so the handlers below hop to the UI thread before
        // touching views. A successful send always leads to the code prompt.
        AugustAPIClient.sendPhoneValidation(number)
                .as(Rx.autoDispose(this))
                .subscribe(response -> onPhoneCodeSent(number, response),
                        e -> onPhoneSendFailed(e));
    }

    public final void sendEmailCode(String email) {
        AugustAPIClient.sendValidationEmail(email)
                .as(Rx.autoDispose(this))
                .subscribe(response -> onEmailCodeSent(email, response),
                        e -> onEmailSendFailed(e));
    }

    private void onEmailCodeSent(String email, AugustAPIClient.SendValResponse sendValResponse) throws Exception {
        // The response content is not inspected; any success opens the code dialog.
        promptEmailCode(email);
    }

    private void onEmailSendFailed(Throwable e) throws Exception {
        LOG.error("Error sending validation code to email", e);
        runOnUiThread(this::showEmailSendError);
    }

    private void showEmailSendError() {
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_sending_code_tryagain)
                .duration(0)
                .show();
    }

    public final void promptEmailCode(String email) {
        runOnUiThread(() -> showEmailCodeDialog(email));
    }

    private void showEmailCodeDialog(String email) {
        Lunabar.with(coordinatorLayout)
                .message(getString(R.string.validation_code_sent_from_settings, email))
                .duration(0)
                .show();
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.enter_code)
                .customView(R.layout.luna_gray_entry_field, false)
                .positiveText(R.string.submit)
                .neutralText(R.string.all_resend)
                .negativeText(R.string.all_cancel)
                .backgroundColor(Color.WHITE)
                .onAny((dialog1, action) -> onCodeDialogAction(email, dialog1, action))
                .build();
        EditText etCode = (EditText) dialog.getCustomView().findViewById(R.id.entry_field);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etCode.setHint(R.string.verification_code);
        dialog.show();
    }

    private void onCodeDialogAction(String target, MaterialDialog dialog, DialogAction action) {
        switch (action) {
            case POSITIVE:
                String code = ((EditText) dialog.getCustomView().findViewById(R.id.entry_field)).getText().toString();
                validateEmail(target, code);
                break;
            case NEUTRAL:
                LOG.debug("Resending code to {}", target);
                // Resending goes through sendEmailCode, so a successful resend opens a fresh code
                // dialog.
                sendEmailCode(target);
                break;
        }

    }

    private void onPhoneCodeSent(String phone, AugustAPIClient.SendValResponse sendValResponse) throws Exception {
        promptPhoneCode(phone);
    }

    private void onPhoneSendFailed(Throwable e) throws Exception {
        LOG.error("Error sending validation code to email", e);
        runOnUiThread(this::showPhoneSendError);
    }

    private void showPhoneSendError() {
        Lunabar.with(coordinatorLayout)
                .message(R.string.usersettings_error_try_again)
                .duration(0)
                .show();
    }

    public final void promptPhoneCode(String target) {
        // The phone flow builds its dialog in EnterCodeRunnable, whose callback calls back into
        // validatePhone and sendPhoneCode.
        runOnUiThread(new EnterCodeRunnable(this, target));
    }

    public final void validateEmail(String email, String code) {
        LOG.debug("Validating new email {} with code {}", email, code);
        Lunabar.with(coordinatorLayout)
                .message(R.string.usersettings_validating_code)
                .duration(-1)
                .show();
        // Success and failure run off the UI thread unless the client says otherwise, so both
        // handlers post their UI work with runOnUiThread.
        AugustAPIClient.validateEmail(email, code)
                .as(Rx.autoDispose(this))
                .subscribe(response -> onEmailValidated(email, response),
                        throwable -> onEmailValidationFailed(email, code, throwable));
    }

    private void onEmailValidationFailed(String email, String code, Throwable throwable) throws Exception {
        LOG.error("Error validating email", throwable);
        runOnUiThread(() -> showEmailValidationError(email, code));
    }

    private void showEmailValidationError(String email, String code) {
        Lunabar.with(coordinatorLayout)
                .message(R.string.validation_failed_error)
                .duration(-1)
                .action(getString(R.string.retry), view -> retryEmailValidation(email, code, view))
                .show();
        // Besides offering Retry with the same code, the code dialog reopens so a different code
        // can be typed.
        promptEmailCode(email);
    }

    private void retryEmailValidation(String email, String code, View view) {
        // Disabling the action view stops a second tap from starting another validation with the
        // same code.
        view.setEnabled(false);
        validateEmail(email, code);
    }

    private void onEmailValidated(String email, AugustAPIClient.LoginResponse loginResponse) throws Exception {
        // A successful response can still report the email as unverified. Only vEmail true changes
        // the cached user and the screen; otherwise the result is only logged.
        if (loginResponse.vEmail) {
            LOG.debug("Email Verified. Add to user.");
            User.currentUser().setEmail(email);
            runOnUiThread(() -> showEmailChanged(email));
        } else {
            LOG.debug("Got an OK response, but email was not validated");
        }
    }

    private void showEmailChanged(String email) {
        Lunabar.with(coordinatorLayout)
                .message(getString(R.string.email_change_success, email))
                .duration(-1)
                .show();
        emailValue.setText(email);
    }

    public final void validatePhone(String phone, String code) {
        LOG.debug("Validating new phone number {} with code {}", phone, code);
        Lunabar.with(coordinatorLayout)
                .message(R.string.usersettings_validating_code)
                .duration(-1)
                .show();
        AugustAPIClient.validatePhone(phone, code)
                .as(Rx.autoDispose(this))
                .subscribe(response -> onPhoneValidated(phone, response),
                        throwable -> onPhoneValidationFailed(phone, code, throwable));
    }

    private void onPhoneValidationFailed(String phone, String code, Throwable throwable) throws Exception {
        LOG.error("Error validating phone number", throwable);
        runOnUiThread(() -> showPhoneValidationError(phone, code));
    }

    /**
     * The phone error notice offers Retry with the same code and also reopens the phone code
     * dialog through promptPhoneCode.
     */
    private void showPhoneValidationError(String phone, String code) {
        Lunabar.with(coordinatorLayout)
                .message(R.string.validation_failed_error)
                .duration(0)
                .action(getString(R.string.retry), view -> retryPhoneValidation(phone, code, view))
                .show();
        promptPhoneCode(phone);
    }

    private void retryPhoneValidation(String phone, String code, View view) {
        view.setEnabled(false);
        validatePhone(phone, code);
    }

    private void onPhoneValidated(String phone, AugustAPIClient.LoginResponse loginResponse) throws Exception {
        // As with email, the cached number changes only when the response marks the phone as
        // verified.
        if (loginResponse.vPhone) {
            LOG.debug("Phone Verified. Add to user.");
            User.currentUser().setPhoneNumber(phone);
            runOnUiThread(() -> showPhoneChanged(phone));
        } else {
            LOG.debug("Got an OK response, but phone was not validated");
        }
    }

    private void showPhoneChanged(String phone) {
        Lunabar.with(coordinatorLayout)
                .message(getString(R.string.phone_number_changed, phone))
                .duration(-1)
                .show();
        // Reads the number back from the user so it is displayed with the same formatting as in
        // onCreate.
        userPhoneField.setText(User.currentUser().getFormattedPhoneNumber());
    }

    public final void updateUserName(String firstName, String lastName) {
        // Only the first and last names are sent here, and the result arrives on the main thread
        // so onNameUpdated can set views directly.
        AugustAPIClient.updateUserRx(firstName, lastName, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(success -> onNameUpdated(firstName, lastName, success),
                        UserSettingsActivity::onNameUpdateError);
    }

    public static void onNameUpdateError(Throwable throwable) throws Exception {
        LOG.error("Error updating user name: {}", throwable);
        throwable.printStackTrace();
    }

    private void onNameUpdated(String firstName, String lastName, Boolean success) throws Exception {
        // The cached user is updated only when the server reports success. A sync is requested in
        // both cases.
        if (success) {
            User.currentUser().setFirstName(firstName);
            User.currentUser().setLastName(lastName);
            nameValue.setText(User.currentUser().fullName());
            LOG.debug("Successfully changed the user's name");
        } else {
            LOG.debug("Failed to change user's name");
        }
        DatabaseSyncService.performSync(this, 64);
    }
}
