/*
 * Shows one user's entry code or distress code on one lock and lets an owner generate, change,
 * reactivate or delete it. onCreate resolves the lock and flags from the navigation arguments,
 * picks the credential to edit and remembers its starting PIN. onCreateView fetches a code from
 * the server if there is none, then sets up either secure mode or non-secure mode. In secure mode
 * the PIN is masked according to a lock policy and revealing it needs device authentication, whose
 * result returns through onActivityResult. Edits go into credential and credentialsByLock, and
 * save or delete publishes that map to the activity-scoped ManageEntryCodeViewModel before
 * navigating back.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.CheckedLiveResult;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.authentication.AuthenticationError;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.system.authentication.Authenticator;
import com.bradalia.luna.system.authentication.PendingAuthenticationOperation;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.settings.AccessManagementActivity;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagePinCodeFragment extends BaseFragment {

    public static final Logger LOG = LoggerFactory.getLogger(ManagePinCodeFragment.class);
    /**
     * Request code for the authentication activity started by launchViewPinsAuth; onActivityResult
     * only reveals or resets the field for results carrying this code.
     */
    private static final int AUTH_VIEW_PINS_CODE = 2001;

    /**
     * Bundle keys written in onSaveInstanceState and read in onCreate, so a recreated screen keeps
     * the starting PIN instead of treating the current PIN as the original.
     */
    private static final String SAVE_ORIGINAL_ENTRY_CODE_VALUE = "originalEntryCodeValue";
    private static final String SAVE_REQUESTING_TO_EDIT_PIN_CODE = "requestingToEditPinCode";

    @BindView(R.id.manage_pin_title) public TextView instructionsText;

    @BindView(R.id.manage_pin_value) public TextInputEditText pinCodeValue;
    @BindView(R.id.manage_pin_value_container) public TextInputLayout pinCodeContainer;
    @BindView(R.id.manage_pin_image) public ImageView pinCodeUserImage;

    @BindView(R.id.manage_pin_deactivate) public TextView deactivateButton;
    @BindView(R.id.manage_pin_save) public TextView saveButton;

    @BindView(R.id.manage_pin_show_entry_code_checkbox) public CheckBox checkBox;
    @BindView(R.id.manage_pin_show_enty_code_textView) public TextView showEntryCodeTextView;


    /**
     * Loaded in onCreate from the lock ID argument; every view-model map lookup and conflict check
     * is keyed by it.
     */
    public Lock lock;

    @Inject public LockRepository lockRepository;

    /**
     * Set by launchViewPinsAuth just before the authentication activity starts and cleared after
     * every onActivityResult; a null value makes any result count as failed.
     */
    public PendingAuthenticationOperation pendingOperation;
    public Authenticator authenticator;

    public User user;

    /**
     * The PIN as it was when the screen first opened; onPINChanged compares each edit against it
     * to choose the button labels.
     */
    public String originalEntryCodeValue;

    /**
     * Only owners may edit: it gates the button enablement, onPINChanged and the editable branch
     * of updateViewForState.
     */
    public boolean owner;
    public boolean securitySettingsEnabled;
    /**
     * Mirrors the checkbox's last state in secure mode; onShowEntryCodeToggled asks for
     * authentication only when it moves from false to checked.
     */
    public boolean showEntryCode = true;
    /**
     * When true after a successful authentication, the keyboard is opened on the PIN field;
     * onActivityResult resets it after every authentication result.
     */
    public boolean requestingToEditPinCode;

    public String pin = "";

    public Unbinder unbinder;

    public LockPolicyViewModel lockPolicyViewModel;
    public ManageEntryCodeViewModel manageEntryCodeViewModel;
    public Credential credential;
    /**
     * In an invite flow the delete button stays hidden and save uses invite labels.
     */
    public boolean inviteFlow;
    /**
     * Makes fetchNewCode create an unverified entry-code user instead of generating a PIN for an
     * existing user.
     */
    public boolean entryCodeOnlyInviteFlow;

    // Credentials edited on this screen, keyed by lock; handed to the view model on save,
    // delete or reactivation.
    public Map<Lock, Credential> credentialsByLock = new HashMap<>();
    /**
     * Delete confirmation dialog, built once by showDeleteDialog and dismissed in onPause.
     */
    public MaterialDialog dialog;
    /**
     * True for the PIN type, false for a distress code; it chooses which view-model map is read
     * and written and which strings are shown.
     */
    public boolean isEntryCode;


    /**
     * Packs the lock ID, the lowercased credential type name and the two flags into navigation
     * arguments; onCreate compares the type against the lowercased PIN name, so PIN becomes "pin"
     * and gives an entry code, while any other type is treated as a distress code.
     */
    public static ManagePinCodeFragment newInstance(final Lock lock, final boolean isInviteFlow,
                                                    final boolean isEntryCodeOnlyInviteFlow,
                                                    final CredentialType credentialType) {
        ManagePinCodeFragment fragment = new ManagePinCodeFragment();
        Bundle args = new ManagePinCodeFragmentArgs.Builder(lock.getID(), credentialType.name().toLowerCase())
                .setIsInviteFlow(isInviteFlow)
                .setIsEntryCodeOnlyInviteFlow(isEntryCodeOnlyInviteFlow)
                .build().toBundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run first because lockRepository is used right after it.
        Injector.get().inject(this);

        ManagePinCodeFragmentArgs args = ManagePinCodeFragmentArgs.fromBundle(getArguments());
        lock = lockRepository.lockFromDB(args.getLockID());
        inviteFlow = args.getIsInviteFlow();
        entryCodeOnlyInviteFlow = args.getIsEntryCodeOnlyInviteFlow();
        isEntryCode = CredentialType.PIN.name().toLowerCase().equals(args.getPinCodeType());
        // Activity-scoped so that it is shared with the screens this one navigates back to; the
        // user being edited is read from its current value.
        manageEntryCodeViewModel = ViewModelProviders.of(getActivity()).get(ManageEntryCodeViewModel.class);
        user = manageEntryCodeViewModel.getUser().getValue();
        lockPolicyViewModel = new ViewModelProvider(requireActivity(), new LockPolicyViewModelFactory(lock.getID()))
                .get(LockPolicyViewModel.class);
        owner = User.currentUser().isOwnerForLock(lock);
        securitySettingsEnabled = AppFeaturesModel.isSecuritySettings();

        // Credential source, in order: the view model's map for this type when it holds a value;
        // otherwise the lock's stored code of that type; otherwise a blank display credential. A
        // map without an entry for this lock goes straight to the blank credential and does not
        // fall back to the lock.
        CheckedLiveResult.LiveResult<Map<Lock, Credential>> mapResult = isEntryCode
                ? manageEntryCodeViewModel.getEntryCodes().getValue()
                : manageEntryCodeViewModel.getDistressCodes().getValue();

        if (mapResult != null) {
            credential = mapResult.get().get(lock);
            if (credential == null) {
                credential = Credential.Companion.createCredentialForDisplay(lock.getID(), new EntryCodeUser(user));
            }
        } else {
            credential = lock.getEntryCode(user, isEntryCode ? CredentialType.PIN : CredentialType.PIN_DISTRESS);
            if (credential == null) {
                credential = Credential.Companion.createCredentialForDisplay(lock.getID(), new EntryCodeUser(user));
            }
        }

        pin = credential.getPin();

        // On recreation the saved original and edit flag are restored rather than reset, so a PIN
        // typed before rotation still counts as a change.
        if (savedInstanceState != null) {
            originalEntryCodeValue = savedInstanceState.getString(SAVE_ORIGINAL_ENTRY_CODE_VALUE);
            requestingToEditPinCode = savedInstanceState.getBoolean(SAVE_REQUESTING_TO_EDIT_PIN_CODE);
        } else {
            originalEntryCodeValue = pin;
            requestingToEditPinCode = false;
        }

        // Built per lock and used only by launchViewPinsAuth to obtain the authentication intent.
        authenticator = new Authenticator(lock);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_pin_code_management, parent, false);
        // Views must be bound before fetchNewCode runs, because its callbacks write into
        // pinCodeValue.
        unbinder = ButterKnife.bind(this, view);

        // No code yet, so fetch a new one from the server.
        if (TextUtils.isEmpty(credential.getPin())) {
            fetchNewCode();
        }
        pinCodeContainer.setHint(getString(isEntryCode
                ? R.string.pincode_management_entry_code
                : R.string.pincode_management_distress_code));
        deactivateButton.setText(getString(isEntryCode
                ? R.string.pincode_management_delete_entry_code
                : R.string.pincode_management_delete_distress_code));

        // Non-owners see disabled buttons here, and updateViewForState also hides them.
        saveButton.setEnabled(owner);
        deactivateButton.setEnabled(owner);

        // Secure mode keeps the PIN container hidden until the lock policy result arrives in
        // applyLockPolicyResult.
        if (securitySettingsEnabled) {
            setupSecureMode();
        } else {
            setupNonSecureMode();
        }

        return view;
    }


    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the views are still bound; the focus check is needed
        // because hiding takes the focused view's window token.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_ORIGINAL_ENTRY_CODE_VALUE, originalEntryCodeValue);
        outState.putBoolean(SAVE_REQUESTING_TO_EDIT_PIN_CODE, requestingToEditPinCode);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the delete dialog so it is not left open while the fragment is paused.
        dismissDialog();
    }


    @OnClick(R.id.manage_pin_deactivate)
    public void onDeleteClick(View view) {
        showDeleteDialog(view);
    }


    /**
     * Runs after every change to the PIN field, including setText calls from the fetch callbacks,
     * applyLockPolicyResult and refreshPinField. Edits by non-owners are ignored, and so is the
     * hidden placeholder text, so masking the field never overwrites the credential's PIN.
     */
    @OnTextChanged(value = R.id.manage_pin_value, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPINChanged(CharSequence pinCode) {
        if (!owner) {
            return;
        }

        final String pinCodeString = pinCode.toString();
        if (pinCodeString.equals(getString(R.string.access_control_pin_code_hidden))) {
            return;
        }

        credential.setPin(pinCodeString);
        pin = pinCodeString;
        // Each edit is recorded in the map, but the view model only receives the map on save,
        // reactivation or delete.
        credentialsByLock.put(lock, credential);

        // Unchanged PIN outside an invite shows the edit label with delete visible; any other case
        // hides delete. Example: original "123456", typed "123457", no invite: the label becomes
        // save entry code or save distress code.
        if (TextUtils.equals(originalEntryCodeValue, pinCodeString)) {

            if (!inviteFlow) {
                saveButton.setText(isEntryCode ? R.string.pincode_management_edit_entry_code : R.string.pincode_management_edit_distress_code);
                saveButton.setVisibility(View.VISIBLE);
                deactivateButton.setVisibility(View.VISIBLE);

            } else {
                saveButton.setText(R.string.save_changes);
                saveButton.setVisibility(View.VISIBLE);
                deactivateButton.setVisibility(View.GONE);

            }
        } else {

            if (inviteFlow) {
                saveButton.setText(R.string.save_changes);
                saveButton.setVisibility(View.VISIBLE);
                deactivateButton.setVisibility(View.GONE);

            } else {
                saveButton.setText(isEntryCode ? R.string.pinccode_management_save_entry_code : R.string.pinccode_management_save_distress_code);
                saveButton.setVisibility(View.VISIBLE);
                deactivateButton.setVisibility(View.GONE);

            }
        }
    }


    /**
     * The progress dialog cannot be cancelled and is closed in doFinally on success or error.
     * Results arrive on the main thread, and autoDispose drops them once the fragment reaches
     * ON_DESTROY.
     */
    public final void fetchNewCode() {
        LOG.debug("Fetching new code from the server.");

        final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                .title(isEntryCode ? R.string.generating_entry_code : R.string.generating_distress_code)
                .progressIndeterminateStyle(true)
                .progress(true, 100).cancelable(false).show();

        if (entryCodeOnlyInviteFlow) {
            // Creates an unverified entry-code user on the server; onPinUserCreated replaces the
            // credential with one built from the response.
            AugustAPIClient
                    .createUnverifiedEntryCodeUser(UnverifiedEntryCodeUser.from(user), lock)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(progressDialog::dismiss)
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onPinUserCreated, this::onPinUserCreateError);
        } else {
            // Asks the server for a PIN for this lock, user and credential type; errors go to the
            // client's shared default handler.
            AugustAPIClient.generatePinForLock(lock, user, credential.getType())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(progressDialog::dismiss)
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onPinGenerated, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        }
    }


    /**
     * The credential from onCreate is replaced here; setting the text then triggers onPINChanged,
     * which copies the PIN into the new credential and into the map.
     */
    private void onPinUserCreated(final CreateUnverifiedUsersResponse response) throws Exception {
        credential = new Credential(lock.getID(), response);
        pinCodeValue.setText(response.getPin());
    }


    /**
     * Failure is only logged: the field stays empty, and doFinally has already closed the progress
     * dialog.
     */
    private void onPinUserCreateError(final Throwable e) throws Exception {
        LOG.error("Error creating a PIN User for {}", user);
        LOG.error("Error", e);
    }


    /**
     * The pair carries the PIN first and the slot second; setting the text runs onPINChanged,
     * which refreshes the buttons.
     */
    private void onPinGenerated(final Pair<String, Integer> pinCode) throws Exception {
        credential.setPin(pinCode.first);
        credential.setSlot(pinCode.second);
        pinCodeValue.setText(pinCode.first);
    }


    /**
     * Saves and leaves only when validation returns true. A credential in a disabled or deleted
     * state is reactivated on the first click, and a second click is needed to save and leave.
     * When the view has no navigation controller, findNavController throws and the activity's back
     * press is used instead.
     */
    @OnClick(R.id.manage_pin_save)
    public void saveFlow(TextView view) {
        // Validate that the PIN is valid, and does not already exist.
        if (checkCodeValidityAndDisplayError()) {
            credential.setPin(pinCodeValue.getText().toString());
            credentialsByLock.put(lock, credential);

            if (isEntryCode) {
                manageEntryCodeViewModel.setEntryCodes(credentialsByLock);
            } else {
                manageEntryCodeViewModel.setDistressCodes(credentialsByLock);
            }
            try {
                Navigation.findNavController(view).navigate(R.id.action_createPin_pop_pinList);
            } catch (Exception e) {
                getActivity().onBackPressed();
            }
        }
    }


    /**
     * Returns false when the view is gone, when the text is not exactly six digits, when the code
     * conflicts, or after a reactivation; a null text passes straight to true. Examples: "123456"
     * passes the format check, while "12345" or "12a456" shows the invalid-code dialog.
     */
    public boolean checkCodeValidityAndDisplayError() {
        // Before attempting to validate the entry code, make sure that the view still exists.
        if (pinCodeValue == null) {
            return false;
        }

        // Only allow null or valid entry codes.
        if (pinCodeValue.getText() != null) {
            if (pinCodeValue.getText().toString().matches("[\\d]{6}")) {
                credential.setPin(pinCodeValue.getText().toString());
                credentialsByLock.put(lock, credential);

                Credential entryCodeAlreadyExists = null;

                // A code on this lock with the same PIN conflicts unless it has the same user ID
                // and the same type, since that is this credential's own stored copy. Example:
                // user B already holding 123456 conflicts, but this user's own entry code 123456
                // does not.
                for (Credential entryCode : lock.getAllEntryCodes()) {

                    if (TextUtils.equals(credential.getPin(), entryCode.getPin()) &&
                            !(TextUtils.equals(credential.getUser().getUserId(), entryCode.getUser().getUserId()) &&
                                    credential.getType() == entryCode.getType())) {

                        entryCodeAlreadyExists = entryCode;
                        break;
                    }
                }

                // Compare against this user's code of the other type on the same lock.
                CheckedLiveResult.LiveResult<Map<Lock, Credential>> liveResult = (!isEntryCode
                        ? manageEntryCodeViewModel.getEntryCodes()
                        : manageEntryCodeViewModel.getDistressCodes()).getValue();

                if (liveResult != null) {
                    Credential result = liveResult.get().get(lock);
                    if (result != null && TextUtils.equals(credential.getPin(), result.getPin())) {
                        entryCodeAlreadyExists = result;
                    }
                }

                if (entryCodeAlreadyExists != null) {
                    // This is an invalid entry code.
                    EntryCodeUser entryCodeUser = entryCodeAlreadyExists.getUser();
                    // The dialog names the holder of the conflicting code so the owner can choose
                    // another PIN.
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.entry_code_conflict)
                            .content(getString(R.string.entry_code_assigned_to, credential.getPin(), entryCodeUser.getFirstName(), entryCodeUser.getLastName()))
                            .positiveText(R.string.all_ok)
                            .show();
                    return false;
                }

                // A disabled or deleted credential, including one still in progress, is
                // reactivated instead of saved: its state becomes LOADED, the map is published,
                // the view is refreshed, and false stops the caller from navigating this time.
                switch (credential.getState()) {
                    case DISABLED:
                    case DELETED:
                    case DISABLING:
                    case DELETING:
                        credential.updateState(EntryCodeState.LOADED);

                        if (isEntryCode) {
                            manageEntryCodeViewModel.setEntryCodes(credentialsByLock);
                        } else {
                            manageEntryCodeViewModel.setDistressCodes(credentialsByLock);
                        }

                        updateViewForState();
                        return false;
                    default:
                        // Otherwise just continue, we are loaded.
                        LOG.debug("User selected entryCode matches the criteria, setting as the new entryCode.");
                        break;
                }
            } else {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.entry_code_invalid_title)
                        .content(R.string.entry_code_invalid)
                        .positiveText(R.string.all_ok)
                        .build()
                        .show();
                return false;
            }
        }
        return true;
    }


    /**
     * A successful true result means the policy hides codes. showEntryCode is set before
     * setChecked, so the toggle listener sees showEntryCode equal to the new checked value and
     * never treats this change as a reveal request that would start authentication.
     */
    private void applyLockPolicyResult(final AuResult<Boolean> booleanAuResult) {
        if (booleanAuResult instanceof AuResult.Success) {
            Boolean result = ((AuResult.Success<Boolean>) booleanAuResult).getValue();
            // Update 'showEntryCode' to save the original state and allow
            // us to listen to changes.
            showEntryCode = !result;
            checkBox.setChecked(!result);

            if (result) {
                // HIDE ENTRY CODE is enabled
                checkBox.setVisibility(View.VISIBLE);
                showEntryCodeTextView.setVisibility(View.VISIBLE);

                pinCodeValue.setEnabled(false);
                pinCodeValue.setText(getString(R.string.access_control_pin_code_hidden));
            } else {
                // HIDE ENTRY CODE is disabled
                pinCodeValue.setEnabled(true);
                pinCodeValue.setText(credential.getPin());
            }
            pinCodeContainer.setVisibility(View.VISIBLE);

        } else if (booleanAuResult instanceof AuResult.Failure) {
            // In case we are unable to get lockPolicy, fallback to defaults( enable HIDE ENTRY CODE)
            pinCodeValue.setEnabled(false);
            pinCodeValue.setText(getString(R.string.access_control_pin_code_hidden));
            LOG.error("Error Fetching LockPolicy due to "
                    + ((AuResult.Failure) booleanAuResult).getError().getMessage()
                    + " hence hiding pincode to default true");
        }
    }


    /**
     * Unchecking here also runs onShowEntryCodeToggled, which masks the field and resets
     * showEntryCode.
     */
    private void onAuthDismissed(final DialogInterface dialogInterface) {
        checkBox.setChecked(false);
    }


    /**
     * Checking the box while the code is hidden starts authentication, and the field stays masked
     * until onActivityResult reveals it. Any other change masks the field. showEntryCode follows
     * the checkbox right away, and a failed authentication unchecks the box, which runs this
     * method again.
     */
    private void onShowEntryCodeToggled(CompoundButton compoundButton, boolean isChecked) {
        if (!showEntryCode && isChecked) {
            launchViewPinsAuth();
            // otw no need to auth
        } else {
            pinCodeValue.setEnabled(false);
            pinCodeValue.setText(getString(R.string.access_control_pin_code_hidden));
        }

        showEntryCode = isChecked;
    }


    private void onDeleteConfirmed(View view, MaterialDialog materialDialog, DialogAction dialogAction) {
        deleteEntryCode(view);
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    //----------------------------------Fragment Flow---------------------------------------
    ////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTH_VIEW_PINS_CODE) {
            // Reveals the code only for RESULT_OK, a recorded pending operation and a successful
            // lock and timestamp check; the field becomes editable only for owners.
            if (resultCode == Activity.RESULT_OK && pendingOperation != null
                    && pendingOperation.verifyLockAndTimeStamp(lock)) {
                refreshPinField(owner);
                updateInstructions();

                pinCodeValue.setText(credential.getPin());
                if (requestingToEditPinCode) {
                    // The 200 ms delay gives the field time to be enabled and filled before it
                    // takes focus for the keyboard.
                    new Handler().postDelayed(ManagePinCodeFragment.this::showPinKeyboard, 200);
                }
            } else {
                checkBox.setChecked(false);
                updateInstructions();
            }
            requestingToEditPinCode = false;
        }
        // Cleared for every result, including other request codes, so a stale operation can't
        // verify a later result.
        pendingOperation = null;
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    //----------------------------------HELPER METHODS---------------------------------------
    ////////////////////////////////////////////////////////////////////////////////////////


    public final void deleteEntryCode(final View view) {
        // Deletion only marks the state and publishes the map; the field is disabled so no later
        // edit can change the deleted credential.
        credential.updateState(EntryCodeState.DELETED);
        credentialsByLock.put(lock, credential);

        if (isEntryCode) {
            manageEntryCodeViewModel.setEntryCodes(credentialsByLock);
        } else {
            manageEntryCodeViewModel.setDistressCodes(credentialsByLock);
        }

        pinCodeValue.setEnabled(false);
        try {
            Navigation.findNavController(view).navigate(R.id.action_createPin_pop_pinList);
        } catch (Exception e) {
            // Without a navigation controller, the host activity handles leaving the screen, but
            // only when it is an AccessManagementActivity.
            if (getActivity() instanceof AccessManagementActivity) {
                ((AccessManagementActivity) getActivity()).onFragmentPressed();
            }
        }
        dismissDialog();
    }


    /**
     * The dialog is built on the first call and reused later, so its confirm action keeps the view
     * passed on that first call.
     */
    public final void showDeleteDialog(final View view) {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(requireActivity())
                    .title(getString(isEntryCode ? R.string.dialog_delete_entry_code_title : R.string.dialog_delete_distress_code_title))
                    .content(getString(isEntryCode ? R.string.dialog_delete_entry_code_content : R.string.dialog_delete_distress_code_content))
                    .positiveText(R.string.all_delete).negativeText(R.string.all_cancel)
                    .onPositive((dialog, which) -> onDeleteConfirmed(view, dialog, which))
                    .show();
        }
        dialog.show();
    }


    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void hideEntryCodeViews() {
        checkBox.setVisibility(View.GONE);
        showEntryCodeTextView.setVisibility(View.GONE);
    }


    /**
     * In secure mode with the box unchecked, the secure-mode message is shown; otherwise a
     * type-specific message with the lock and house names. Non-secure mode checks the box in
     * setupNonSecureMode, so it always gets the second message.
     */
    public final String getSecureModeMessage() {
        if (securitySettingsEnabled && !checkBox.isChecked()) {
            return getString(R.string.manage_pin_code_guest_secure_mode_enabled);
        }

        return isEntryCode ? getString(R.string.manage_pin_code_guest_secure_mode_disabled, lock.getName(), lock.getHouseName())
                : getString(R.string.manage_distress_code_guest_secure_mode_disabled, lock.getName(), lock.getHouseName());
    }


    public final void updateInstructions() {
        instructionsText.setText(getSecureModeMessage());
    }


    /**
     * The context check covers the delayed call from onActivityResult arriving after the fragment
     * has detached.
     */
    public final void showPinKeyboard() {
        Context context = getContext();
        if (context != null) {
            pinCodeValue.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(pinCodeValue, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * Non-owners get a read-only screen. Disabled or deleted states show a reactivation prompt and
     * label. Any other state lets the field be edited only by an owner with the box checked, so in
     * secure mode it stays locked until the code is revealed.
     */
    public final void updateViewForState() {
        if (!owner) {
            pinCodeValue.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            deactivateButton.setVisibility(View.GONE);
            updateInstructions();
            return;
        }

        switch (credential.getState()) {
            case DISABLED:
            case DELETED:
            case DELETING:
            case DISABLING:
                instructionsText.setText(getString(isEntryCode ? R.string.do_you_want_lock_entry_code_for_username : R.string.do_you_want_lock_distress_code_for_username, user.fullName(), lock.getName()));
                saveButton.setText(isEntryCode ? R.string.reactivate_entry_code : R.string.reactivate_distress_code);
                pinCodeValue.setEnabled(false);
                deactivateButton.setVisibility(View.GONE);
                break;
            default:
                pinCodeValue.setEnabled(owner && checkBox.isChecked());
                if (inviteFlow) {
                    instructionsText.setText(getString(isEntryCode ? R.string.what_do_you_want_lock_entry_code_tobe : R.string.what_do_you_want_lock_distress_code_tobe, user.fullName(), lock.getName()));
                    saveButton.setText(isEntryCode ? R.string.save_entry_code : R.string.save_distress_code);
                    deactivateButton.setVisibility(View.GONE);
                } else {
                    instructionsText.setText(getString(isEntryCode ? R.string.do_you_want_to_change_lock_personal_entry_code : R.string.do_you_want_to_change_lock_personal_distress_code, user.fullName(), lock.getName()));
                    saveButton.setText(isEntryCode ? R.string.save_entry_code : R.string.save_distress_code);
                    deactivateButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    public final void loadUserThumbnail() {
        if (user != null) {
            // The placeholder shows while the thumbnail loads, and when the load fails.
            Glide.with(this).load(user.getThumbnailUrl())
                    .circleCrop()
                    .placeholder(R.drawable.ic_activity_blank)
                    .into(pinCodeUserImage);
        }
    }


    /**
     * Setting the text runs onPINChanged, so the buttons refresh as well.
     */
    public final void refreshPinField(boolean enabled) {
        pinCodeValue.setEnabled(enabled);
        pinCodeValue.setText(credential.getPin());
    }


    public final void observeHideEntryCode(String lockUniqueId) {
        // Tied to the view lifecycle, so policy updates stop when the view is destroyed; each
        // emission goes to applyLockPolicyResult.
        lockPolicyViewModel.getHideEntryCodeEnabled()
                .observe(getViewLifecycleOwner(), this::applyLockPolicyResult);
    }


    public final void setupNonSecureMode() {
        // Setting the text runs onPINChanged, and updateViewForState then overrides the labels it
        // sets.
        pinCodeContainer.setVisibility(View.VISIBLE);
        pinCodeValue.setText(credential.getPin());

        checkBox.setVisibility(View.GONE);
        // The box must be checked before updateViewForState runs, because that method enables the
        // field only while the box is checked.
        checkBox.setChecked(true);

        hideEntryCodeViews();
        updateViewForState();
        loadUserThumbnail();
    }


    public final void setupSecureMode() {
        // The listener is attached last, after updateViewForState, so the setup steps above can't
        // trigger an authentication request.
        pinCodeContainer.setVisibility(View.GONE);
        hideEntryCodeViews();
        updateViewForState();
        loadUserThumbnail();
        observeHideEntryCode(lock.getID());
        checkBox.setOnCheckedChangeListener(this::onShowEntryCodeToggled);
    }


    public final void launchViewPinsAuth() {
        AuthenticationOperation.ViewPins authenticationOperation = new AuthenticationOperation.ViewPins();
        // The operation is recorded with the current time before launching, so onActivityResult
        // can verify the lock and timestamp. A DeviceNotSecure failure shows a prompt, and
        // dismissing it unchecks the box.
        pendingOperation = new PendingAuthenticationOperation(lock.getID(), authenticationOperation, System.currentTimeMillis());

        AuResult<Intent> authResult = authenticator.authenticationIntent(authenticationOperation);

        if (authResult instanceof AuResult.Success) {
            startActivityForResult(((AuResult.Success<Intent>) authResult).getValue(), AUTH_VIEW_PINS_CODE);
        } else if (authResult instanceof AuResult.Failure && ((AuResult.Failure) authResult).getError() instanceof AuthenticationError.DeviceNotSecure) {
            AugustUtils.showAuthenticationUnavailablePrompt(requireActivity(), authenticationOperation, this::onAuthDismissed);
        }
    }
}
