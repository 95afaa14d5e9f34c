/*
 * Shows the phone number prompt as a dialog and forwards user input to a PhoneNumberPresenter,
 * which it builds in onCreate from the call type stored in its arguments. onCreateDialog then uses
 * that same call type to pick one of two layouts, and setupViews wires the buttons, country code
 * and text field. Clicks and text edits go to the presenter, which calls back through the View2
 * methods to fill fields, show errors or confirmations, open the region picker, or finish the host
 * activity. The picker's answer returns through onActivityResult, and the presenter is started
 * again on every resume.
 */
package co.lorbemex.android.app.call.phonenumber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.call.regionCode.RegionCodeDialogFragment;
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.log.LogFacade;

/**
 * PhoneNumberInputDialogFragment class.
 *
 * View ask phone number.
 */
public class PhoneNumberInputDialogFragment extends BaseDialogFragment2 implements PhoneNumberInputContract.View2 {

    /**
     * Built in onCreate when arguments exist; every listener, onActivityResult and onResume call
     * it directly.
     */
    private PhoneNumberInputContract.Presenter presenter;

    private FancyButton nextButton;
    private TextView countryCodeView;
    private EditText phoneNumberEditText;
    /**
     * Assigned only for the InAppIvrCall layout and stays null for the other layout, which is why
     * the next listener checks it before use.
     */
    private FancyButton skipAndCallButton;

    /**
     * Read from the arguments in onCreate and used by onCreateDialog to choose the layout, so
     * onCreate must run first; with no arguments it stays null, which selects the standard layout.
     */
    private CallType callCreateType;

    /**
     * Locks the next button (and skip, when present) and shows its progress indicator before
     * asking the presenter to proceed, so a second tap cannot submit twice; showError and
     * showErrorToast turn next back on.
     */
    private final View.OnClickListener nextClickListener = v -> {
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);
        if (skipAndCallButton != null) {
            skipAndCallButton.setEnabled(false);
        }
        presenter.onNextClicked();
    };

    /**
     * Attached only to skipAndCallButton, so that field is known to be set here; it locks both
     * buttons the same way as the next listener.
     */
    private final View.OnClickListener skipClickListener = v -> {
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);
        skipAndCallButton.setEnabled(false);
        presenter.onSkipAndCallClicked();
    };

    /**
     * Shared by the country code text and its icon, so tapping either one asks the presenter to
     * start region selection.
     */
    private final View.OnClickListener countryCodeClickListener = v -> presenter.onCountryCodeClicked();

    /**
     * Reports the whole edited text to the presenter after each change. It is attached once in
     * setupViews, so text written by setPhoneNumber also reaches onPhoneNumberChanged.
     */
    private final TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            presenter.onPhoneNumberChanged(editable);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // EMPTY
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // EMPTY
        }
    };

    @Keep
    public PhoneNumberInputDialogFragment() {
        // Empty constructor for framework
    }

    /**
     * Factory method for creating {@link PhoneNumberInputDialogFragment} object.
     */
    public static PhoneNumberInputDialogFragment newInstance(CallType callType) {
        // Stores the enum name, which onCreate turns back into the same constant with valueOf; for
        // example, InAppIvrCall is saved as the string "InAppIvrCall" and restored as
        // CallType.InAppIvrCall.
        final Bundle args = new Bundle();
        args.putString("call_create_type", callType.name());
        final PhoneNumberInputDialogFragment fragment = new PhoneNumberInputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks views up inside the built dialog, so it can only run after build(). The next button
     * starts disabled until the presenter enables it through setNextButtonEnabled.
     */
    private void setupViews(Dialog dialog) {
        nextButton = dialog.findViewById(R.id.next_button);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(nextClickListener);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), nextButton);

        countryCodeView = dialog.findViewById(R.id.country_code);
        ViewStyles.applyTextViewTypeface(getTypography(), countryCodeView);
        countryCodeView.setOnClickListener(countryCodeClickListener);

        ImageView countryCodeIcon = dialog.findViewById(R.id.country_code_icon);
        countryCodeIcon.setColorFilter(getTypography().primaryColor);
        countryCodeIcon.setOnClickListener(countryCodeClickListener);

        phoneNumberEditText = dialog.findViewById(R.id.phone_number);
        phoneNumberEditText.addTextChangedListener(phoneNumberWatcher);
        dialog.findViewById(R.id.phone_number_under_bar).setBackgroundColor(getTypography().primaryColor);
        // Tapping anywhere in the number area focuses the field, puts the cursor after the current
        // text and opens the soft keyboard.
        dialog.findViewById(R.id.phone_number_boundary).setOnClickListener(v -> {
            phoneNumberEditText.requestFocus();
            phoneNumberEditText.setSelection(phoneNumberEditText.length());
            showKeyboard();
        });
    }

    /**
     * Does nothing until setupViews has assigned the text field.
     */
    private void showKeyboard() {
        if (phoneNumberEditText != null) {
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(phoneNumberEditText, 0);
        }
    }

    @Override
    public final void showError(String error) {
        // The next button is re-enabled before the second guard, so the user can retry even when
        // the alert cannot be shown. The alert is skipped without a fragment manager or once state
        // is saved, because committing a dialog after state saving throws IllegalStateException.
        if (!isAdded()) {
            return;
        }
        nextButton.setEnabled(true);
        nextButton.setIndicatorVisible(false);

        final FragmentManager fm = getFragmentManager();
        if (fm == null || isStateSaved()) {
            return;
        }
        AlertDialogFragment dialog = AlertDialogFragment.newErrorInstance(error);
        dialog.show(fm, "AlertDialogFragment");
    }

    @Override
    public final void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * Reports whether the fragment is attached to an activity as the view's active state.
     */
    @Override
    public final boolean isActive() {
        return isAdded();
    }

    @Override
    public final void setupDescription() {
        // Opens RegionCodeDialogFragment with this fragment passed in so the picker can report
        // back; the chosen code arrives in onActivityResult.
        final FragmentManager fm = getFragmentManager();
        if (fm != null && isAdded()) {
            RegionCodeDialogFragment dialog = RegionCodeDialogFragment.newInstance((Fragment) this);
            dialog.show(fm, "RegionCodeDialogFragment");
        }
    }

    @Override
    public final void setCountryCode(String countryCode) {
        countryCodeView.setText(countryCode);
    }

    @Override
    public final void showScheduleConfirm() {
        final FragmentManager fm = getFragmentManager();
        // Uses the same guards as showError, so the confirmation is dropped rather than committed
        // after state saving.
        if (fm != null && isAdded() && !isStateSaved()) {
            ScheduleConfirmDialogFragment scheduleConfirmDialogFragment =
                    ScheduleConfirmDialogFragment.newInstance();
            scheduleConfirmDialogFragment.show(fm, "ScheduleConfirmDialogFragment");
        }
    }

    @Override
    public final void setPhoneNumber(String phoneNumber) {
        phoneNumberEditText.setText(phoneNumber);
    }

    @Override
    public final void updateHeaderVisibility() {
        // Starts authentication through the auth manager for the host activity, and does nothing
        // once the fragment is detached.
        final FragmentActivity activity = getLifecycleActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        ComponentProvider.getAuthManager(activity).authenticate();
    }

    @Override
    public final void setPhoneNumberHint(String phoneNumberHint) {
        phoneNumberEditText.setHint(phoneNumberHint);
    }

    @Override
    public final void showMenuUpdatedMessage() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void showErrorToast(String errorMessage) {
        if (isAdded()) {
            nextButton.setEnabled(true);
            nextButton.setIndicatorVisible(false);
            Toast.makeText(getLifecycleActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the launch intent before finishing so the same extras are reused. A UjetActivity host
     * is relaunched with that intent through this fragment's startActivity; any other host is
     * handed to UjetInternal.startUjetActivity instead.
     */
    @Override
    public final void restartUjetActivity() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            activity.finish();
            if (activity instanceof UjetActivity) {
                startActivity(intent);
            } else {
                UjetInternal.startUjetActivity();
            }
        }
    }

    /**
     * Finishes the whole host activity, not only this dialog.
     */
    @Override
    public final void closeScreen() {
        final Activity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the region code picker
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            final String regionCode = data.getStringExtra("region_code");
            presenter.onRegionCodeSelected(regionCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built here, before onCreateDialog, because both it and the layout
        // choice depend on the call type in the arguments. With no activity or no arguments the
        // host is finished and neither field is set.
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            closeScreen();
            return;
        }
        final Bundle args = getArguments();
        if (args != null) {
            // valueOf throws if the stored string is missing or is not a CallType name.
            callCreateType = CallType.valueOf(
                    args.getString("call_create_type"));

            presenter = new PhoneNumberPresenter(activity,
                    getStorage(),
                    UjetInternal.getUjetRequestListener(),
                    getApiClient(),
                    ComponentProvider.getAuthManager(activity),
                    callCreateType,
                    this,
                    ComponentProvider.getUseCaseExecutor(),
                    ComponentProvider.createSavePhoneNumber(activity),
                    ComponentProvider.createCheckPhoneNumber(activity),
                    ComponentProvider.createFetchCompanyUseCase(activity),
                    ComponentProvider.createCountUseCase(activity),
                    ComponentProvider.createMenuDetailUseCase(activity));
        } else {
            LogFacade.warn("Call create type doesn't exists");
            closeScreen();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // InAppIvrCall gets a centred, wrap-content dialog with the short title, a skip-and-call
        // button and a styled description. Any other type, including a null one, gets the standard
        // layout with title, description and a visible exit control.
        if (callCreateType == CallType.InAppIvrCall) {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_ask_phone_number_for_in_app_ivr;
            builder = builder.setTitle(R.string.ujet_ask_phone_number_title_lite);
            builder.gravity = Gravity.CENTER;
            builder.width = WindowManager.LayoutParams.WRAP_CONTENT;
            builder.height = WindowManager.LayoutParams.WRAP_CONTENT;
            builder.cancelable = true;
            dialog = builder.build();
            // The typeface is set after setupViews because that is where the text field is
            // assigned.
            setupViews(dialog);
            phoneNumberEditText.setTypeface(getTypography().getTypeface());

            skipAndCallButton = dialog.findViewById(R.id.skip_and_call_button);
            ViewStyles.applyTextButtonStyle(getTypography(), skipAndCallButton);
            skipAndCallButton.setOnClickListener(skipClickListener);

            TextView descriptionView = dialog.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), descriptionView);
        } else {
            DialogBuilder2 builder = createBuilder();
            builder.gravity = Gravity.CENTER;
            builder.layoutResId = R.layout.ujet_dialog_ask_phone_number;
            builder = builder.setTitle(R.string.ujet_ask_phone_number_title)
                    .setDescription(R.string.ujet_ask_phone_number_description);
            builder.height = WindowManager.LayoutParams.WRAP_CONTENT;
            builder = builder.setExitVisible(true);
            builder.cancelable = true;
            dialog = builder.build();
            setupViews(dialog);
        }
        return dialog;
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard through the field's window token before the dialog leaves the
        // foreground.
        if (phoneNumberEditText != null) {
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is started on every resume, so start runs again each time the dialog comes
        // back, for example after the region or schedule dialogs close.
        presenter.start();
    }
}
