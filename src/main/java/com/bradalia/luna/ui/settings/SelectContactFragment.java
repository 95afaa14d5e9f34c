/*
 * Lets the user choose a person to invite by one of three paths: tapping a stored portal user that
 * has a user ID, phone and email; picking a phone number from the device contacts after a
 * READ_CONTACTS permission flow; or creating a new contact in a child fragment. Each path stores
 * the chosen User in selectedUser and emits it on userSubject, which callers read through
 * selectedContact. Child fragments are not shown here but emitted on fragmentSubject for the host
 * to display through displayFragmentSignal. Neither subject replays, so the host must subscribe
 * before the user can act or the choice is lost.
 */
package com.bradalia.luna.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.UserData_Table;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectContactFragment extends BaseFragment {

    public static final Logger logger = LoggerFactory.getLogger(SelectContactFragment.class);

    /**
     * Request code given to startActivityForResult and matched in onActivityResult to recognize
     * the contact picker's result.
     */
    public final int CONTACT_SELECT_ID = 43774;
    /**
     * Last chosen person, written by all three selection paths just before it is emitted.
     */
    public User selectedUser;
    @BindView(R.id.select_contact_new_contact_button)
    public Button newContactButton;
    @BindView(R.id.select_contact_aug_contacts_list)
    public ListView augustContacts;
    @BindView(R.id.select_contact_title_message)
    public TextView title;

    @BindView(R.id.select_contact_aug_contacts_header)
    public TextView augustContactsHeader;
    @BindView(R.id.select_contact_aug_contacts_divider)
    public View augustContactsDivider;


    /**
     * Cached so a later onCreateView returns the same view instead of inflating and binding again.
     */
    public View rootView;

    /**
     * Emits only to subscribers present at the time of onNext; nothing is buffered for late
     * subscribers.
     */
    public PublishProcessor<User> userSubject = PublishProcessor.create();
    public PublishSubject<Fragment> fragmentSubject = PublishSubject.create();

    public Unbinder unbinder;
    /**
     * Found in the host activity rather than in this fragment's layout, and used as the anchor for
     * Lunabar messages; it is null if the activity lacks that id.
     */
    public CoordinatorLayout coordinatorLayout;

    private void openAppSettings(MaterialDialog dialog, DialogAction which) {
        startActivity(AugustUtils.getAppAndroidSettingsIntent());
    }

    /**
     * position indexes the adapter's sorted list, so the emitted user is the row the user tapped.
     */
    private void onContactItemClick(ContactAdapter adapter, AdapterView<?> parent, View itemView,
            int position, long id) {
        selectedUser = adapter.getItem(position);
        userSubject.onNext(selectedUser);
    }

    /**
     * Used to turn a dialog button event into just its DialogAction, taken from the pair's second
     * element.
     */
    public static DialogAction extractDialogAction(Pair pair) throws Exception {
        return (DialogAction) pair.second;
    }

    public static SelectContactFragment newInstance() {
        return new SelectContactFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_select_contact, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout_a);

        // In the China flavor the portal list, its header and divider are hidden and the database
        // is not queried at all.
        if (AugustUtils.isChinaFlavorBranch()) {
            augustContactsHeader.setVisibility(View.GONE);
            augustContactsDivider.setVisibility(View.GONE);
            augustContacts.setVisibility(View.GONE);
        }
        else {
            // Only rows whose userID, phone and email are all non-null are listed, so every shown
            // contact has a phone number to display.
            List<UserData> portalContacts = SQLite.select().
                    from(UserData.class)
                    .where(UserData_Table.userID.isNotNull())
                    .and(UserData_Table.phone.isNotNull())
                    .and(UserData_Table.email.isNotNull())
                    .queryList();

            ArrayList<User> portalUsers = new ArrayList<>(portalContacts.size());
            for (UserData userData : portalContacts) {
                portalUsers.add(new User(userData));
            }
            // Removes the first element equal to the current user by User's equals; if none
            // matches, the list is unchanged.
            portalUsers.remove(User.currentUser()); // remove self
            Collections.sort(portalUsers, User.NAME_COMPARATOR);
            final ContactAdapter contactAdapter = new ContactAdapter(getActivity(), R.layout.cell_guest_list_notowner, portalUsers);
            augustContacts.setAdapter(contactAdapter);
            // The lambda passes this adapter so the click handler reads from the same list the
            // rows were drawn from.
            augustContacts.setOnItemClickListener((adapterView, view, i, l) -> onContactItemClick(contactAdapter, adapterView, view, i, l));
        }


        // Click flow: checkContactPermission yields POSITIVE at once when READ_CONTACTS is
        // granted, otherwise shows an explanation dialog and takes its first button;
        // requestContactPermission turns POSITIVE into a permission request and any other button
        // into an empty result; any emitted value then reaches onContactPermissionResult, which
        // opens the picker. An error ends the subscription, so later clicks are not handled after
        // one is logged. The chain is disposed at ON_DESTROY.
        Rx.clickRx(rootView.findViewById(R.id.select_contact_choose_contact_button))
                .flatMapMaybe(click -> checkContactPermission(click))
                .flatMapMaybe(action -> requestContactPermission(action))
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(permissionGranted -> onContactPermissionResult(permissionGranted),
                        error -> logContactError(error));

        newContactButton.setOnClickListener(view -> onNewContactClicked(view));

        return rootView;
    }

    /**
     * firstElement completes after the first button action, so each click shows at most one dialog
     * answer downstream.
     */
    private MaybeSource<DialogAction> checkContactPermission(Boolean buttonClick) throws Exception {
        if (RxPermissions.isGranted(requireContext(),
                Manifest.permission.READ_CONTACTS)) {
            return Maybe.just(DialogAction.POSITIVE);
        } else {
            return new RxMaterialDialogBuilder(requireActivity())
                    .title(R.string.contact_access)
                    .content(R.string.phone_contact_permission)
                    .positiveText(R.string.grant_access)
                    .negativeText(R.string.permission_reject)
                    .observeButtonAction()
                    .map(SelectContactFragment::extractDialogAction)
                    .firstElement();
        }
    }

    /**
     * Only a positive answer proceeds to the system permission request;
     * showContactPermissionRationale is handed to RxPermissions for it to call.
     */
    private MaybeSource<Boolean> requestContactPermission(DialogAction dialogAction) throws Exception {
        if (dialogAction == DialogAction.POSITIVE) {
            return new RxPermissions(requireContext(), Maybe.just(false), () ->
                    showContactPermissionRationale())
                    .requestPermissions(Manifest.permission.READ_CONTACTS);
        } else {
            // Completing empty emits nothing, so the picker is not opened while the click stream
            // stays subscribed for later taps.
            return Maybe.empty();
        }
    }

    private void onContactPermissionResult(Boolean permissionGranted) throws Exception {
        launchContactPicker();
    }

    public static void logContactError(Throwable error) throws Exception {
        logger.error("Error: ", error);
    }

    /**
     * Receives users created in CreateNewContactFragment and emits them the same way as the other
     * paths.
     */
    private void setSelectedUser(User user) throws Exception {
        selectedUser = user;
        userSubject.onNext(user);
    }

    /**
     * Each tap creates a new fragment and a new subscription to its created-user signal; all of
     * them are disposed at ON_DESTROY.
     */
    private void onNewContactClicked(View view) {
        CreateNewContactFragment fragment = new CreateNewContactFragment();
        showFragment(fragment);
        fragment.createdUserSignal()
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::setSelectedUser, Throwable::printStackTrace);
    }

    /**
     * Reads DISPLAY_NAME from the first row returned for the picked URI; returns null when the
     * query yields no rows.
     */
    public final String getContactName(Uri contactUri) {
        // querying contact data store
        Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);

        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

        }

        cursor.close();
        logger.debug("Contact Name: " + name);
        return name;
    }

    /**
     * The picker is typed to phone entries, so the returned URI points at a phone data row and its
     * last segment is that row's _ID. The query also requires TYPE_MOBILE, so a picked home or
     * work number yields no row and an empty string.
     */
    public final String getContactPhone(Uri contactUri) {
        String phoneNumber = "";
        logger.trace("Got a contact result: " + contactUri.toString());

        // get the contact id from the Uri
        String id = contactUri.getLastPathSegment();

        // query for the mobile phone number
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone._ID
                        + "=?" + " and " + ContactsContract.CommonDataKinds.Phone.TYPE + "=?",
                new String[]{String.valueOf(id), String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)},
                null);

        // Phone.DATA is the column holding the number itself.
        int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);

        if (cursor.moveToFirst()) {
            phoneNumber = cursor.getString(phoneIdx);
            logger.debug("Got phone: " + phoneNumber);
        } else {
            logger.warn("No results");
        }
        cursor.close();

        // An empty result shows a message here when an anchor exists; the caller still receives
        // the empty string.
        if(phoneNumber.length() == 0 && coordinatorLayout != null){
            Lunabar.with(coordinatorLayout)
                    .message(R.string.no_phone_number_for_contact)
                    .duration(0)
                    .show();
        }

        return phoneNumber;
    }

    public void launchContactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Setting the phone content type restricts the picker to entries with phone numbers and
        // makes it return a phone data URI.
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, CONTACT_SELECT_ID);
    }

    public Observable<Fragment> displayFragmentSignal() {
        // hide() gives callers a read-only view, so only this fragment can push into the subject.
        return fragmentSubject.hide();
    }

    public final void showFragment(Fragment fragment) {
        fragmentSubject.onNext(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored without any message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CONTACT_SELECT_ID:
                Uri contact = data.getData();
                String phoneNumber = getContactPhone(contact);
                String contactName = getContactName(contact);

                // Either field missing shows one combined message and nothing is emitted.
                if (contactName == null || phoneNumber == null) {
                    Lunabar.with(coordinatorLayout)
                            .message(R.string.select_contact_missing_fields)
                            .duration(0)
                            .show();
                } else {
                    logger.info("User wants to invite {} via phone number {}", contactName, phoneNumber);

                    // A null result here means the number was rejected; the China branch below may
                    // still replace it.
                    String validatedNumber = AugustUtils.handlePotentialInternationalNumberFromContacts(phoneNumber);

                    // Example: "+8613812345678" is stripped to "13812345678", which passes
                    // isValidPhoneNumber, giving "+8613812345678"; "13812345678" with no prefix
                    // also becomes "+8613812345678". A number failing the check keeps the
                    // utility's result.
                    if(AugustUtils.isChinaFlavorBranch()){

                        // Handles numbers that lack the +86 prefix,
                        //  but are still valid Chinese numbers.

                        if (phoneNumber.startsWith("+86")) {
                            phoneNumber = phoneNumber.substring(3);

                            if(isValidPhoneNumber(phoneNumber)) {
                                validatedNumber = "+86" + phoneNumber;
                            }
                        } else {
                            if(isValidPhoneNumber(phoneNumber)) {
                                phoneNumber = "+86" + phoneNumber;

                                validatedNumber = phoneNumber;
                            }
                        }

                    }


                    if (validatedNumber == null) {
                        Lunabar.with(coordinatorLayout)
                                .message(getString(R.string.contact_phone_invalid, getString(R.string.this_contact)))
                                .duration(0)
                                .show();
                    } else {
                        // Splits at the first space: "Ana Maria Lopez" gives first name "Ana" and
                        // last name "Maria Lopez"; a name with no space becomes the first name
                        // with an empty last name.
                        int splitPos = contactName.indexOf(" ");
                        if (splitPos == -1) {
                            selectedUser = new User(contactName, "");
                        } else {
                            String firstName = contactName.substring(0, splitPos);
                            String lastName = contactName.substring(splitPos + 1, contactName.length());
                            selectedUser = new User(firstName, lastName);
                        }
                        selectedUser.setPhoneNumber(validatedNumber);
                        userSubject.onNext(selectedUser);
                    }
                }
                break;
        }
    }

    /**
     * Accepts exactly 11 digits starting with 1, e.g. "13812345678"; null, empty, a leading "+" or
     * any other length fail.
     */
    public final boolean isValidPhoneNumber(String phone){
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        else {
            return phone.matches("^1[\\d]{10}");
        }
    }

    @Override
    public void onDestroyView() {
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    public Flowable<User> selectedContact() {
        return userSubject.hide();
    }

    /**
     * Inner rather than static so getView can call the fragment's getActivity for its inflater.
     */
    public class ContactAdapter extends ArrayAdapter<User> {

        public Context context;
        public ArrayList<User> users;

        public ContactAdapter(Context context, int layoutResourceId, List<User> users) {
            super(context, layoutResourceId, users);
            this.context = context;
            // The cast requires an ArrayList; any other List implementation throws
            // ClassCastException here.
            this.users = (ArrayList<User>) users;
        }

        @Override
        public User getItem(int position) {
            // Reads from the same list held by the superclass, so getItem and getCount agree with
            // it.
            return users.get(position);
        }


        @Override
        public int getCount() {
            return users.size();
        }


        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are reused as is, and every field below is reset on each call so no
            // stale data remains.
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.cell_guest_list_notowner, parent, false);
            }

            ImageView userPic = convertView.findViewById(R.id.cell_guest_list_user_pic);
            TextView userName = convertView.findViewById(R.id.cell_guest_list_user_name);
            TextView guestInfo = convertView.findViewById(R.id.cell_guest_list_guest_info);

            User user = getItem(position);

            // Loads the user's thumbnail circle-cropped with a cross-fade into the row's image
            // view.
            Glide.with(context)
                    .load(user.getThumbnailUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(userPic);

            userName.setText(user.fullName());

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // Numbers without a leading "+" are read as US numbers: "4155550100" is shown as
                // "+1 415-555-0100". If parsing fails, the raw stored string is shown instead.
                Phonenumber.PhoneNumber number = phoneUtil.parse(user.getPhoneNumber(), "US");
                guestInfo.setText(phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            } catch (Exception e) {
                e.printStackTrace();
                guestInfo.setText(user.getPhoneNumber());
            }


            return convertView;
        }
    }

    /**
     * Offers a shortcut to the app's system settings page, where the user can grant the contacts
     * permission by hand.
     */
    public void showContactPermissionRationale() {
        new MaterialDialog.Builder(requireContext()).
                title(getString(R.string.request_contact_access_title)).
                content(getString(R.string.request_contact_access_body)).
                positiveText(R.string.open_device_settings).
                negativeText(R.string.permission_reject).
                onPositive((dialog, which) -> openAppSettings(dialog, which)).
                show();
    }

}
