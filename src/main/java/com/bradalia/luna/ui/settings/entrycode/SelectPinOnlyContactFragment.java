/*
 * Builds a User for an entry code, either from names typed into two fields or from a contact
 * picked in the device contacts app. It stores that User in the activity-scoped
 * ManageEntryCodeViewModel and navigates to the PIN list. Typed names go through continueClick,
 * which both the continue button and the last-name keyboard action reach. The contact path starts
 * at the choose-contact button, where an Rx chain checks or asks for READ_CONTACTS. Then
 * pickContact launches the picker, and onActivityResult reads the number and display name,
 * normalises the number and splits the name. onCreateView must bind the views and fetch the view
 * model before either path runs, since both use those fields.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.bradalia.luna.R;
import com.bradalia.luna.commons.ResOrString;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectPinOnlyContactFragment extends BaseFragment {
  public static final Logger logger = LoggerFactory.getLogger(SelectPinOnlyContactFragment.class);

  /**
   * Passed to startActivityForResult in pickContact and compared in onActivityResult, so only
   * results for this picker are handled there.
   */
  public final int requestCode = 43774;

  @BindView(R.id.select_contact_collect_name_container)
  public ViewGroup collectNameContainer;

  @BindView(R.id.user_name_first_name_field)
  public EditText firstNameField;

  @BindView(R.id.user_name_last_name_field)
  public EditText lastNameField;

  @BindView(R.id.pin_code_continue)
  public TextView continueButton;

  @BindView(R.id.select_contact_title_message)
  public TextView title;

  public Unbinder unbinder;

  @BindView(R.id.coordinatorLayout_f)
  public CoordinatorLayout coordinatorLayout;

  /**
   * Set in onCreateView; both continueClick and onActivityResult write the chosen User into it
   * before navigating.
   */
  public ManageEntryCodeViewModel viewModel;

  /**
   * Positive-button callback of the dialog built in showContactsPermissionDialog; it starts the
   * settings intent supplied by AugustUtils.
   */
  private void openAppSettings(MaterialDialog materialDialog, DialogAction dialogAction) {
    startActivity(AugustUtils.getAppAndroidSettingsIntent());
  }

  /**
   * A matching action moves focus on to the last-name field and returns true to mark it consumed;
   * any other action returns false so default handling runs.
   */
  private boolean handleFirstNameEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE ||
        actionId == KeyEvent.KEYCODE_ENTER || actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      lastNameField.requestFocus();
      return true;
    }
    return false;
  }

  /**
   * The extra view argument is the fragment root passed from onCreateView; its window token is
   * used to hide the keyboard before continueClick validates the names.
   */
  private boolean handleLastNameEditorAction(View view, TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE ||
        actionId == KeyEvent.KEYCODE_ENTER || actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      // if the user hits the 'done' button, that means they are done typing, so validate
      // and preform the continue flow
      InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
          Context.INPUT_METHOD_SERVICE
      );
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      continueClick();
      return true;
    }
    return false;
  }

  /**
   * Used as a method reference in requestContactsPermission; keeps only the pair's second element,
   * cast to DialogAction.
   */
  public static DialogAction getDialogAction(Pair pair) throws Exception {
    return (DialogAction) pair.second;
  }

  /**
   * First step after a click on the choose-contact button; the Boolean is ignored. If
   * READ_CONTACTS is already granted it emits POSITIVE at once and skips the explanation dialog.
   * Otherwise it shows the dialog and emits only the first button pressed.
   */
  private MaybeSource<DialogAction> requestContactsPermission(Boolean clickedButton) throws Exception {
    if (RxPermissions.isGranted(requireContext(), Manifest.permission.READ_CONTACTS)) {
      return Maybe.just(DialogAction.POSITIVE);
    } else {
      return new RxMaterialDialogBuilder(requireActivity())
        .title(R.string.contact_access)
        .content(R.string.phone_contact_permission)
        .positiveText(R.string.grant_access)
        .negativeText(R.string.permission_reject)
        .observeButtonAction()
        .map(SelectPinOnlyContactFragment::getDialogAction)
        .firstElement();
    }
  }

  public static SelectPinOnlyContactFragment newInstance() {
    return new SelectPinOnlyContactFragment();
  }

  /**
   * POSITIVE hands over to RxPermissions to request READ_CONTACTS, with
   * showContactsPermissionDialog as its callback; any other action returns an empty Maybe, so
   * nothing reaches onPermissionGranted and no picker opens.
   */
  private MaybeSource<Boolean> onPermissionDialogAction(DialogAction dialogAction) throws Exception {
    if (dialogAction == DialogAction.POSITIVE) {
      return new RxPermissions(
          requireContext(), Maybe.just(false), this::showContactsPermissionDialog
        ).requestPermissions(Manifest.permission.READ_CONTACTS);
    } else {
      return Maybe.empty();
    }
  }

  /**
   * The emitted Boolean is not inspected; any value that arrives here opens the contact picker.
   */
  private void onPermissionGranted(Boolean result) throws Exception {
    pickContact();
  }

  /**
   * Error handler of the choose-contact chain; it only logs.
   */
  public static void logContactsError(Throwable error) throws Exception {
    logger.error("Error: ", error);
  }

  /**
   * Reads DISPLAY_NAME from the first row of the picked URI; returns null when the query has no
   * rows.
   */
  public final String getContactName(Uri uri) {
    Cursor cursor = this.getActivity().getContentResolver().query(uri, null, null, null, null);

    String name = null;
    if (cursor.moveToFirst()) {
      int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
      name = cursor.getString(nameIndex);
    }
    cursor.close();

    logger.debug("Contact Name: " + name);
    return name;
  }

  /**
   * The URI's last path segment is matched as the phone row _ID together with TYPE_MOBILE, so a
   * picked number that is not a mobile one yields no row. Returns the DATA column of the first
   * match or an empty string, showing a short message when empty and the coordinator layout is
   * still bound.
   */
  public final String getContactPhoneNumber(Uri uri) {
    logger.trace("Got a contact result: " + uri.toString());

    // Query the picked phone entry, restricted to mobile numbers
    Cursor phones = this.getActivity().getContentResolver().query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        null,

        ContactsContract.CommonDataKinds.Phone._ID + " = ? and " +
        ContactsContract.CommonDataKinds.Phone.TYPE + " = ?",

        new String[] { String.valueOf(uri.getLastPathSegment()), String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) },
        null
    );

    int dataColId = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);

    String phoneNumber = "";
    if (phones.moveToFirst()) {
      phoneNumber = phones.getString(dataColId);
      logger.debug("Got phone: " + phoneNumber);
    } else {
      logger.warn("No results");
    }

    phones.close();

    if (TextUtils.isEmpty(phoneNumber) && coordinatorLayout != null) {
      Lunabar.with(coordinatorLayout)
        .message(R.string.no_phone_number_for_contact)
        .duration(Toast.LENGTH_SHORT)
        .show();
    }

    return phoneNumber;
  }

  /**
   * Asks the picker for phone entries; the result comes back to onActivityResult under
   * requestCode.
   */
  public void pickContact() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
    startActivityForResult(intent, requestCode);

  }

  @OnClick(R.id.pin_code_continue)
  public void continueClick() {
    String firstName = firstNameField.getText().toString();
    String lastName = lastNameField.getText().toString();

    // Both names are required; if either is empty a message is shown and nothing is stored or
    // navigated.
    if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
      Lunabar.with(coordinatorLayout)
        .message(R.string.enter_firstname_lastname)
        .duration(-1)
        .show();
      return;
    }

    // AugustUtils.sanitizeName yields resource-or-string values, resolved against the fragment
    // resources to build the User; this User gets no phone number.
    android.util.Pair<ResOrString, ResOrString> sanitizedNames = AugustUtils.sanitizeName(
        firstNameField.getText(), lastNameField.getText()
    );

    SelectPinOnlyContactFragment.logger.debug(
        "Creating user with name {} {}",
        sanitizedNames.first,
        sanitizedNames.second
    );

    Resources resources = this.getResources();
    viewModel.setUser(new User(
        sanitizedNames.first.resolve(resources),
        sanitizedNames.second.resolve(resources)
    ));

    // go to next!
    NavController navController = Navigation.findNavController(
        this.getActivity(),
        R.id.create_pin_host_fragment
    );
    // The controller is found on the activity's create_pin_host_fragment container, and the same
    // action is used by the contact path.
    navController.navigate(R.id.action_selectUser_pinList);
  }

  /**
   * matches tests the whole string, so only eleven digits starting with 1 pass: "13812345678" is
   * accepted, while "1381234567" and "+8613812345678" are rejected; empty or null returns false.
   */
  public final boolean isValidPhoneNumber(String phone) {
    if (TextUtils.isEmpty(phone)) {
      return false;
    }
    return phone.matches("^1[\\d]{10}");
  }

  @Override
  public void onActivityResult(int requestCode_, int resultCode_, Intent data) {
    // A cancelled or failed pick leaves the form and view model unchanged.
    if (resultCode_ != Activity.RESULT_OK) {
      // never mind...
      return;
    }

    if (requestCode_ != requestCode) {
      // it's for some other feature
      return;
    }

    Uri contactUri = data.getData();
    String phoneNumber = getContactPhoneNumber(contactUri);
    String displayName = getContactName(contactUri);

    // The phone lookup gives an empty string when no mobile row matches and the name lookup gives
    // null when no row exists; both stop here with one message, possibly after
    // getContactPhoneNumber showed its own.
    if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(phoneNumber)) {
      Lunabar.with(coordinatorLayout)
        .message(R.string.select_contact_missing_fields)
        .duration(Toast.LENGTH_SHORT)
        .show();
      return;
    }

    logger.info("User wants to invite {} via phone number {}", displayName, phoneNumber);

    // Base normalisation from AugustUtils; the China branch below may overwrite it.
    String phoneNumberSanitized = AugustUtils.handlePotentialInternationalNumberFromContacts(phoneNumber);

    // On the China flavour an eleven-digit number starting with 1 ends up as +86 plus those
    // digits: "+8613812345678" strips to "13812345678", which passes, giving "+8613812345678"; a
    // bare "13812345678" gives the same. Numbers failing the check keep the AugustUtils value.
    if (AugustUtils.isChinaFlavorBranch()) {
      if (phoneNumber.startsWith("+86")) {
        String withoutLeadingPlus = phoneNumber.substring("+86".length());
        if (isValidPhoneNumber(withoutLeadingPlus)) {
          phoneNumberSanitized = "+86" + withoutLeadingPlus;
        }
      } else if (isValidPhoneNumber(phoneNumber)){
        phoneNumberSanitized = "+86" + phoneNumber;
      }
    }

    // If the AugustUtils value is null and the China branch did not replace it, the flow ends with
    // an invalid-number message naming this contact.
    if (phoneNumberSanitized == null) {
      Lunabar.with(coordinatorLayout)
        .message(getString(R.string.contact_phone_invalid, getString(R.string.this_contact)))
        .duration(Toast.LENGTH_SHORT)
        .show();
      return;
    }

    // Either we have first and last, or one field
    // If we got a space, let's treat the first part as first name, and the second part as last name
    // If we don't get a space, then the whole name is the first name, and lastName is left blank.
    int spaceIndex = displayName.indexOf(" ");
    // Example: "Ana Maria Lopez" gives first "Ana" and last "Maria Lopez"; "Cher" gives first
    // "Cher" and last "".
    User user;
    if (spaceIndex == -1) {
      user = new User(displayName, "");
    } else {
      String firstName = displayName.substring(0, spaceIndex);
      String lastName = displayName.substring(spaceIndex + 1, displayName.length());
      user = new User(firstName, lastName);
    }
    // Unlike continueClick, this User carries the normalised phone number.
    user.setPhoneNumber(phoneNumberSanitized);
    viewModel.setUser(user);
    // go to next!
    NavController navController = Navigation.findNavController(
      this.getActivity(),
      R.id.create_pin_host_fragment
    );
    navController.navigate(R.id.action_selectUser_pinList);
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_select_pin_contact, container, false);

    // Binding must come before any field access below; the Unbinder is kept for onDestroyView.
    unbinder = ButterKnife.bind(this, view);

    // make sure the list is sorted when we start
    Collections.sort(User.getAll(), User.NAME_COMPARATOR);

    logger.debug("We are not collecting phone number this time, showing the name field");
    // The name form is made visible on every view creation.
    collectNameContainer.setVisibility(View.VISIBLE);

    firstNameField.setOnEditorActionListener((tv, actionId, keyEvent) ->
        handleFirstNameEditorAction(tv, actionId, keyEvent));
    lastNameField.setOnEditorActionListener((tv, actionId, keyEvent) ->
        handleLastNameEditorAction(view, tv, actionId, keyEvent));

    // view model scoped to the host activity
    viewModel = ViewModelProviders.of(this.getActivity()).get(ManageEntryCodeViewModel.class);

    // Each click runs requestContactsPermission then onPermissionDialogAction; a click ending in
    // an empty Maybe emits nothing. The subscription is disposed at ON_DESTROY and errors go to
    // logContactsError.
    Rx.clickRx(view.findViewById(R.id.select_contact_choose_contact_button))
        .flatMapMaybe(this::requestContactsPermission)
        .flatMapMaybe(this::onPermissionDialogAction)
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(this::onPermissionGranted, SelectPinOnlyContactFragment::logContactsError);

    return view;
  }

  @Override
  public void onDestroyView() {
    // Releases the bindings before superclass teardown; the view fields are null from here on,
    // which getContactPhoneNumber allows for by checking coordinatorLayout.
    AugustUtils.safeUnbind(unbinder);

    super.onDestroyView();
  }

  /**
   * Given to RxPermissions in onPermissionDialogAction; the positive button runs openAppSettings
   * and the negative button has no handler.
   */
  public void showContactsPermissionDialog() {
    new MaterialDialog.Builder(requireContext())
        .title(R.string.contacts_access)
        .content(R.string.phone_contact_permission)
        .positiveText(R.string.open_device_settings)
        .negativeText(R.string.permission_reject)
        .onPositive(this::openAppSettings)
        .show();
  }
}
