/*
 * Shows the phone number prompt as a full-screen fragment with an options menu, driving the same
 * presenter and View2 contract as the dialog form. onCreate builds a PhoneNumberPresenter from the
 * call type in the arguments. onCreateView uses that type to pick one of two layouts, and
 * setupViews wires the buttons and text field. The text watcher is attached in onResume after
 * presenter.start() and removed in onPause, so edits reach the presenter only while the fragment
 * is resumed. Region selection replaces this fragment with RegionCodeFragment, and the chosen code
 * comes back through onActivityResult.
 */
package co.lorbemex.android.app.call.phonenumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.call.regionCode.RegionCodeFragment;
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.log.LogFacade;

/**
 * PhoneNumberInputFragment class.
 *
 * View ask phone number.
 */
public class PhoneNumberInputFragment extends BaseFragment2 implements PhoneNumberInputContract.View2 {

    /**
     * Built in onCreate when arguments exist; the listeners, onActivityResult and onResume call it
     * directly.
     */
    private PhoneNumberInputContract.Presenter presenter;

    private FancyButton nextButton;
    private TextView countryCodeView;
    private EditText phoneNumberEditText;
    /**
     * Set only by the InAppIvrCall branch of onCreateView; for the other layout it stays null,
     * hence the check in the next listener.
     */
    private FancyButton skipAndCallButton;

    /**
     * Read from the arguments in onCreate and consulted by onCreateView, which the lifecycle calls
     * afterwards; a null value falls into the standard layout.
     */
    private CallType callCreateType;

    /**
     * Locks next, and skip if it exists, and shows the progress indicator before handing off to
     * the presenter, so repeated taps do not send twice; the error callbacks unlock next again.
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
     * Only ever set on skipAndCallButton, so the field is non-null whenever this runs.
     */
    private final View.OnClickListener skipClickListener = v -> {
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);
        skipAndCallButton.setEnabled(false);
        presenter.onSkipAndCallClicked();
    };

    /**
     * Attached to both the country code label and its icon so either starts region selection.
     */
    private final View.OnClickListener countryCodeClickListener = v -> presenter.onCountryCodeClicked();

    /**
     * Passes the full text to the presenter after each edit. Unlike the dialog form, it is
     * registered only between onResume and onPause rather than in setupViews.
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
    public PhoneNumberInputFragment() {
        // Empty constructor for framework
    }

    /**
     * Factory method for creating {@link PhoneNumberInputFragment} object.
     */
    public static PhoneNumberInputFragment newInstance(CallType callType) {
        // The enum name written here is what onCreate parses back with CallType.valueOf, so the
        // two must stay in step.
        final Bundle args = new Bundle();
        args.putString("call_create_type", callType.name());
        final PhoneNumberInputFragment fragment = new PhoneNumberInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves views from the inflated layout and leaves next disabled until the presenter enables
     * it. The text watcher is left to onResume.
     */
    private void setupViews(View v) {
        nextButton = v.findViewById(R.id.next_button);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(nextClickListener);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), nextButton);

        countryCodeView = v.findViewById(R.id.country_code);
        ViewStyles.applyTextViewTypeface(getTypography(), countryCodeView);
        countryCodeView.setOnClickListener(countryCodeClickListener);

        ImageView countryCodeIcon = v.findViewById(R.id.country_code_icon);
        countryCodeIcon.setColorFilter(getTypography().primaryColor);
        countryCodeIcon.setOnClickListener(countryCodeClickListener);

        phoneNumberEditText = v.findViewById(R.id.phone_number);
        v.findViewById(R.id.phone_number_under_bar).setBackgroundColor(getTypography().primaryColor);
        // Tapping the number area focuses the field, moves the cursor to the end of the text and
        // raises the keyboard.
        v.findViewById(R.id.phone_number_boundary).setOnClickListener(v1 -> {
            phoneNumberEditText.requestFocus();
            phoneNumberEditText.setSelection(phoneNumberEditText.length());
            showKeyboard();
        });
    }

    private void showKeyboard() {
        if (phoneNumberEditText != null) {
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(phoneNumberEditText, 0);
        }
    }

    @Override
    public final void showError(String error) {
        // Next is re-enabled even when the alert cannot be shown. The alert is skipped without a
        // fragment manager or after state saving, because committing it then throws
        // IllegalStateException.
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

    @Override
    public final boolean isActive() {
        return isAdded();
    }

    @Override
    public final void setupDescription() {
        // Swaps this fragment for RegionCodeFragment through FragmentHelper, handing it this
        // fragment so the picked code can come back through onActivityResult.
        FragmentHelper.replaceFragment(this,
                RegionCodeFragment.newInstance(this),
                "RegionCodeFragment");
    }

    @Override
    public final void setCountryCode(String countryCode) {
        countryCodeView.setText(countryCode);
    }

    @Override
    public final void showScheduleConfirm() {
        final FragmentManager fm = getFragmentManager();
        // Shown only while attached and while a fragment manager is available.
        if (fm != null && isAdded()) {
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
        // Starts authentication for the host activity through the auth manager; skipped once
        // detached.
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
        // The next button is re-enabled only while attached, together with the toast.
        if (isAdded()) {
            nextButton.setEnabled(true);
            nextButton.setIndicatorVisible(false);
            Toast.makeText(getLifecycleActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void restartUjetActivity() {
        // The intent is captured before finish so a UjetActivity host restarts with the same
        // extras; other hosts go through UjetInternal.startUjetActivity.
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

    @Override
    public final void closeScreen() {
        // Ends the host activity, which removes this fragment along with it.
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
        super.onCreate(savedInstanceState);

        // Both the presenter and callCreateType come from here, so onCreateView sees the type
        // already set. A missing activity or missing arguments finishes the host instead.
        final FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            closeScreen();
            return;
        }
        final Bundle args = getArguments();
        if (args != null) {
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only the items
        // from ujet_menu_exit remain.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        // InAppIvrCall uses the IVR layout with an upper-case short title, a skip-and-call button
        // and a styled description. Every other type uses the standard layout with the full title
        // and description text.
        if (callCreateType == CallType.InAppIvrCall) {
            v = inflater.inflate(R.layout.ujet_fragment_phone_number_input_in_app_ivr, container, false);
            ViewStyles.applyBackground(getTypography(), v);

            TextView titleView = v.findViewById(R.id.title_view);
            ViewStyles.applyTextViewTypeface(getTypography(), titleView);
            titleView.setAllCaps(true);
            titleView.setText(R.string.ujet_ask_phone_number_title_lite);

            setupViews(v);
            // Applied after setupViews because the field is only assigned there.
            phoneNumberEditText.setTypeface(getTypography().getTypeface());

            skipAndCallButton = v.findViewById(R.id.skip_and_call_button);
            ViewStyles.applyTextButtonStyle(getTypography(), skipAndCallButton);
            skipAndCallButton.setOnClickListener(skipClickListener);

            TextView descriptionView = v.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), descriptionView);
        } else {
            v = inflater.inflate(R.layout.ujet_fragment_phone_number_input, container, false);
            ViewStyles.applyBackground(getTypography(), v);

            TextView titleView = v.findViewById(R.id.title_view);
            ViewStyles.applyTextViewTypeface(getTypography(), titleView);
            titleView.setText(getString(R.string.ujet_ask_phone_number_title));

            TextView descriptionView = v.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), descriptionView);
            descriptionView.setText(R.string.ujet_ask_phone_number_description);
            setupViews(v);
        }
        // Without this request the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit item finishes the host activity. Home pops the back stack to the previous
        // screen, and falls back to the default handling when no fragment manager exists.
        // Returning true marks the item as handled.
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            Activity activity = getLifecycleActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return super.onOptionsItemSelected(item);
            }
            fm.popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Detaching the watcher first means text changes while paused are not sent to the
        // presenter; onResume adds it back, so only one registration exists at a time.
        phoneNumberEditText.removeTextChangedListener(phoneNumberWatcher);
        if (phoneNumberEditText != null) {
            // Hides the soft keyboard through the field's window token before the screen loses
            // focus.
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        // The watcher is added after start(), so text the presenter writes while start() runs does
        // not call back into onPhoneNumberChanged.
        phoneNumberEditText.addTextChangedListener(phoneNumberWatcher);
    }
}
