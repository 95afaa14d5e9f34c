/*
 * Lets the user type a device serial by hand, keeps Continue disabled until the text passes the
 * serial pattern, and then routes the serial. Lock-prefixed serials start a capabilities request
 * through the setup view model, and its result navigates to the scan-result screen with a success
 * flag. Other accepted serials go to the shared barcode view model through setSerial. Both view
 * models are scoped to the host activity, so the lock/doorbell serial and the device-picker flag
 * set there are read in onCreateView.
 */
package com.bradalia.luna.ui.setup.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.barcode.BarcodeScanningProcessor;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.DeviceSerialNumIdentifiers;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModel;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.viewmodel.BarcodeScanViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManualSerialNumberEntryFragment extends BaseFragment {

    public static final Logger LOGGER = LoggerFactory.getLogger(ManualSerialNumberEntryFragment.class);

    /**
     * Minimum length for isSerialNumberValid but exact length for fetchDeviceCapabilities, so a
     * 12-character lock serial can enable Continue yet sends no request.
     */
    public final int serialNumberLength = 10;

    @BindView(R.id.barcode_scan_manual_input_inner) public TextInputEditText serialNumberInput;
    @BindView(R.id.barcode_scan_manual_positive) public TextView positiveButton;
    @BindView(R.id.barcode_scan_manual_negative) public TextView negativeButton;
    @BindView(R.id.barcode_scan_manual_instructions_title) public TextView instructionsTitle;
    @BindView(R.id.barcode_scan_manual_input) public TextInputLayout serialNumContainer;

    public Unbinder unbinder;
    /**
     * One Matcher is reused for every check by resetting it onto the new text; the empty string it
     * starts on is never matched.
     */
    public Matcher serialNumberMatcher = Pattern.compile(BarcodeScanningProcessor.SERIAL_REGEX).matcher("");
    public BarcodeScanViewModel barcodeScanViewModel;
    public ISSNewDeviceSetupViewModel setupViewModel;
    /**
     * Serial of the lock or doorbell that started this flow, read from the view model in
     * onCreateView; whether it is null decides both the negative button's label and what
     * onSkipClicked does.
     */
    @Nullable
    public String lockDoorbellSerialNumber;
    /**
     * The capabilities request of the last Continue tap; each tap makes a new one.
     */
    @Nullable
    public LiveData<? extends AuResult> capabilities;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped lookups give this fragment the same view model instances as its host
        // activity, which is how values set by the activity reach here.
        barcodeScanViewModel = ViewModelProviders.of(getActivity()).get(BarcodeScanViewModel.class);
        setupViewModel = ViewModelProviders.of(getActivity()).get(ISSNewDeviceSetupViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.fragment_manual_serial_entry, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Runs the validator on empty text so Continue starts disabled, since length 0 is below
        // serialNumberLength.
        afterSerialEdited("");
        lockDoorbellSerialNumber = barcodeScanViewModel.getLockDoorbellSerNum();
        // From the device picker there is no skip path, so the negative button is removed from the
        // layout.
        if (barcodeScanViewModel.isEntryFromDevicePicker()) {
            negativeButton.setVisibility(View.GONE);
        }
        // With a lock/doorbell serial present, the negative button leads to launchDeviceSetup, so
        // its label is changed to match.
        if (lockDoorbellSerialNumber != null) {
            negativeButton.setText(getString(R.string.manual_choose_device_continue));
        }
        // AllCaps is appended rather than set alone so filters the layout already declared keep
        // working; one existing filter becomes a two-element array with AllCaps last.
        InputFilter[] inputFilters =  serialNumberInput.getFilters();
        if (inputFilters.length == 0) {
            serialNumberInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        } else {
            InputFilter[] newFilters = new InputFilter[inputFilters.length+1];
            System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
            newFilters[inputFilters.length] = new InputFilter.AllCaps();
            serialNumberInput.setFilters(newFilters);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs before unbinding; hideKeyboard uses only the activity's focused view, not the bound
        // fields that unbind sets to null.
        hideKeyboard();
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    // region: ButterKnife callbacks

    @OnClick(R.id.barcode_scan_manual_positive)
    public void onContinueClicked(){
        String serialString = serialNumberInput.getText().toString();
        // Only serials the view model accepts go further; lock-prefixed ones need a server
        // capabilities check first, every other accepted serial is published at once.
        if (barcodeScanViewModel.shouldEnableDeviceSetup(serialString)) {
            if (serialString.startsWith(DeviceSerialNumIdentifiers.LOCK_IDENTIFIER.getSerialNum())) {
                fetchDeviceCapabilities(serialString);
            } else {
                barcodeScanViewModel.setSerial(serialString);
            }
        } else {
            // For a rejected serial the title switches to a hint based on where the flow began,
            // lock setup or doorbell, and stays unchanged if neither applies.
            if (!TextUtils.isEmpty(lockDoorbellSerialNumber) && BarcodeScanViewModel.isEntryFromLockSetup(lockDoorbellSerialNumber)) {
                instructionsTitle.setText(getResources().getText(R.string.invalid_serial_number_connect));
            } else if (!TextUtils.isEmpty(lockDoorbellSerialNumber) && lockDoorbellSerialNumber.startsWith(DeviceSerialNumIdentifiers.DOORBELL_IDENTIFIER.getSerialNum())) {
                instructionsTitle.setText(getResources().getText(R.string.invalid_serial_number_chime));
            }
            LOGGER.error("Error Doing Setup ");
        }
    }

    @OnEditorAction(R.id.barcode_scan_manual_input_inner)
    public boolean onDoneClicked(int actionId){
        // Next, done and enter are all treated alike; returning true consumes the action, false
        // leaves any other action to default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == KeyEvent.KEYCODE_ENTER ||
                actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // The keyboard action fires even while Continue is disabled, so the pattern is checked
            // again here and invalid text gets an inline error.
            if (isSerialNumberValid(serialNumberInput.getText().toString())) {
                onContinueClicked();
            } else {
                serialNumberInput.setError(getString(R.string.serial_number_error));
            }

            return true;
        }
        return false;
    }

    @OnClick(R.id.barcode_scan_manual_negative)
    public void onSkipClicked() {
        // With a lock/doorbell serial, skipping starts device setup directly; otherwise it opens
        // new-device onboarding, popping the back stack down to the scanner destination while
        // keeping it.
        if (lockDoorbellSerialNumber != null) {
            launchDeviceSetup();
        } else {
            Navigation.findNavController(requireActivity(), R.id.device_setup_fragment)
                    .navigate(R.id.nav_onboarding_new_device, null,
                            new NavOptions.Builder().setPopUpTo(R.id.nav__qr_scan_scanner, false)
                                    .build());
        }
    }

    @OnTextChanged(value = R.id.barcode_scan_manual_input_inner, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterSerialEdited(CharSequence text) {
        // Called on every edit and once from onCreateView; a valid serial also hides the keyboard
        // and moves focus to Continue.
        if (isSerialNumberValid(text)) {
            positiveButton.setEnabled(true);
            hideKeyboard();
            positiveButton.requestFocus();
        } else {
            positiveButton.setEnabled(false);
        }
    }
    // endregion

    // region: Private methods

    public final boolean isSerialNumberValid(CharSequence text){
        // The length test short-circuits, so a 9-character string returns false without the regex
        // running.
        return text.length() >= serialNumberLength && serialNumberMatcher.reset(text).matches();
    }

    /**
     * Reached only from onSkipClicked after its null check on lockDoorbellSerialNumber. The mode
     * is picked by prefix, lock first, then doorbell, else generic new device; the capabilities
     * query covers all devices and carries no serial.
     */
    public final void launchDeviceSetup() {
        final int mode;
        if (lockDoorbellSerialNumber.startsWith(DeviceSerialNumIdentifiers.LOCK_IDENTIFIER.getSerialNum())) {
            mode = OnboardingType.NEW_DEVICE_VENUS;
        } else if (lockDoorbellSerialNumber.startsWith(DeviceSerialNumIdentifiers.DOORBELL_IDENTIFIER.getSerialNum())) {
            mode = OnboardingType.NEW_DEVICE__NIX;
        } else {
            mode = OnboardingType.NEW_DEVICE;
        }

        CapabilitiesInput capabilitiesInput = new CapabilitiesInput(AugDeviceType.DEVICES.toQueryString(), null, null);

        Intent efiDeviceSetupIntent = ISSNewDeviceSetupActivity.Companion.createIntent(getContext(), mode, capabilitiesInput);

        startActivity(efiDeviceSetupIntent);
    }

    public final void fetchDeviceCapabilities(String serialNumber) {
        // Null or any length other than serialNumberLength sends no request and leaves the
        // previous observer attached.
        if (serialNumber != null && serialNumber.length() == serialNumberLength) {
            CapabilitiesInput capabilitiesInput = new CapabilitiesInput(AugDeviceType.toServerString(AugDeviceType.LOCK), serialNumber, null);
            // The observer of an earlier tap is removed first, and the view's lifecycle owner
            // drops this one when the view is destroyed.
            if (capabilities != null) {
                capabilities.removeObservers(getViewLifecycleOwner());
            }
            // Each tap gets a fresh LiveData from the setup view model, and the earlier one's
            // observer was removed above, so only the latest request can navigate.
            capabilities = setupViewModel.getDeviceCapabilities(capabilitiesInput);
            capabilities.observe(getViewLifecycleOwner(), result -> {
                handleCapabilitiesResult(result);
            });
        }
    }

    /**
     * Only Failure and Success navigate; any other result is ignored. Success passes the input's
     * text as read when the result arrives, failure passes a null serial.
     */
    private void handleCapabilitiesResult(AuResult result) {
        if (result instanceof AuResult.Failure) {
            Navigation.findNavController(getView()).navigate(ManualSerialNumberEntryFragmentDirections.actionManualSerialToScanResult(null).setIsValidationSuccess(false));
        } else if (result instanceof AuResult.Success) {
            Navigation.findNavController(getView()).navigate(ManualSerialNumberEntryFragmentDirections.actionManualSerialToScanResult(serialNumberInput.getText().toString()).setIsValidationSuccess(true));
        }
    }
    // endregion

    // region: Keyboard
    public void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused the hide call is
        // skipped.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
    // endregion
}
