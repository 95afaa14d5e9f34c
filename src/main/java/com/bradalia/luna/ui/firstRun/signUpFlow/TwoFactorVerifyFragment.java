/*
 * Runs the sign-up step that checks a one-time code sent either to an email address or to a phone
 * number. onCreate reads the navigation arguments and keeps exactly one of email or phone, and
 * that choice decides the screen text, whether a code is sent at once, and which validation call a
 * finished pin goes to. Network calls run on the io scheduler and report back on the main thread,
 * where the handlers store the access token, move on, or clear or shake the pin view. The "no
 * code" link opens resend dialogs that can also replace the email or phone, which updates the
 * shared user object and the fields later calls read. The fields codeSent, phone, email and
 * countryCode are shared by the dialogs, the Rx callbacks and the countdown observer.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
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
import com.afollestad.materialdialogs.internal.MDButton;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.IncomingSMSRetriever;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.CodeTimer;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.SignupStep;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.phone.Country;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class TwoFactorVerifyFragment extends BaseFragment {
    public static final Logger logger = LoggerFactory.getLogger(TwoFactorVerifyFragment.class);

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it through
     * AugustUtils.safeUnbind.
     */
    public Unbinder unbinder;
    /**
     * Code entry view: its pin-entered listener calls verifyPin, and it is cleared after a network
     * error or at the end of the shake animation.
     */
    @BindView(R.id.signup_twofactor_pin) public PinEntryView pinView;

    @BindView(R.id.signup_twofactor_progress) public ProgressBar progress;
    @Inject public IncomingSMSRetriever smsRetriever;

    /**
     * Built lazily on the first successful resend and reused after that; onDestroyView dismisses
     * it if it exists.
     */
    public MaterialDialog sentNewCodeDialog;
    /**
     * Built lazily the first time a send gets HTTP 429, reused afterwards and dismissed in
     * onDestroyView.
     */
    public MaterialDialog tooManyAttemptsDialog;
    /**
     * Obtained with the activity as owner, so every fragment of the same activity that asks for
     * UserSignupViewModel gets this same instance.
     */
    public UserSignupViewModel viewModel;
    /**
     * Looked up from the activity in onCreateView and used as the anchor for Lunabar messages.
     */
    public CoordinatorLayout coordinatorLayout;
    /**
     * Non-empty only in phone mode; after the change-phone dialog succeeds it holds "+" plus the
     * country calling code plus the national number.
     */
    public String phone;
    /**
     * Filled by the view model's user observer set up in onCreate; the edit dialogs change it
     * directly, so they depend on it having arrived first.
     */
    public User user;

    @BindView(R.id.signup_twofactor_nocode) public TextView noCodeText;
    /**
     * Region used to parse and format every typed phone number; the country picker replaces it.
     */
    public String countryCode = "CN"; //默认是中文
    @BindView(R.id.signup_twofactor_text) public TextView twofactorMessage;
    @BindView(R.id.signup_twofactor_instructions) public TextView instructionView;
    /**
     * While true in phone mode, noCodeClick ignores taps, so a resend is possible only after the
     * countdown is cancelled or a failed first send.
     */
    public boolean codeSent = false; //Two factor 验证码是否发送成功 成功和失败都要更新界面
    /**
     * Shows the seconds left on the resend countdown; it is hidden when the timer is cancelled or
     * a resend fails.
     */
    @BindView(R.id.signup_twofactor_countdown) public TextView countdownMills;
    /**
     * A non-null value selects email mode for the whole screen.
     */
    public String email;
    /**
     * Step indicator image: one icon for the email step, another for the phone step.
     */
    @BindView(R.id.signup_twofactor_counter) public ImageView progressCounter;


    public static Logger getLogger() {
        return logger;
    }

    @OnClick(R.id.signup_twofactor_nocode)
    public void noCodeClick() {
        // An empty phone means email mode, where the email dialog always opens; in phone mode the
        // dialog opens only when no code is pending.
        if (TextUtils.isEmpty(phone)) {
            showEmailResendDialog();
        } else if (!codeSent) {
            showPhoneResendDialog();
        }
    }

    /**
     * Shakes the pin view to reject a code: translationXBy(15) driven by CycleInterpolator(5)
     * swings back and forth 5 times over 750 ms, about 150 ms per swing, and the sine ends at
     * zero, so the view returns to where it started.
     */
    public void showInvalidPinAnimation() {
        logger.warn("User input invalid pin");
        pinView.animate()
                .translationXBy(15f)
                .setInterpolator(new CycleInterpolator(5))
                .setDuration(750)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // ButterKnife's unbind clears bound fields, so the view may already be
                        // gone if the screen was torn down during the 750 ms animation.
                        if (pinView != null) {
                            pinView.clearText();
                        }
                    }
                }).start();
    }

    public void showEmailResendDialog() {
        // Confirmation shown after a resend; it is built here but only shown from
        // handleEmailResendChoice or resendEmailValidation.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.email_code_resent)
                .content(R.string.sent_new_code_to_email)
                .positiveText(R.string.all_ok)
                .build();

        // One matcher is created for the current email and later pointed at each new input with
        // reset, so no new Matcher is built per keystroke.
        final Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(email);

        // Builder for the edit-email dialog; its positive action is attached only when the user
        // picks "change email", in handleEmailResendChoice.
        final MaterialDialog.Builder updateEmailBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.update_email_address)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .alwaysCallInputCallback()
                .input("example@example.com", email, (inputDialog, input) -> updateEmailSaveButton(emailMatcher, inputDialog, input))
                .positiveText(R.string.all_save)
                .negativeText(R.string.all_cancel);

        // Main choice dialog: onAny sends every button press to handleEmailResendChoice, which
        // reuses the two objects built above.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.didnt_receive_code)
                .content(getString(R.string.sent_to_email, email))
                .negativeText(R.string.change_email)
                .positiveText(R.string.resend_code)
                .onAny((materialDialog, dialogAction) -> handleEmailResendChoice(dialog, updateEmailBuilder, materialDialog, dialogAction))
                .show();
    }

    public void showPhoneResendDialog() {
        // The stored number is formatted for display with the current countryCode region before it
        // goes into the message string.
        new MaterialDialog.Builder(requireActivity())
                .title(R.string.didnt_receive_code)
                .content(getString(R.string.sent_code_to_number, PhoneNumberUtils.formatNumber(phone, countryCode)))
                .negativeText(R.string.change_phone)
                .positiveText(R.string.resend_code)
                .onAny((materialDialog, dialogAction) -> handlePhoneResendChoice(materialDialog, dialogAction))
                .show();
    }

    /**
     * showResentDialog controls only the "code resent" dialog on success. alreadySent controls
     * failure handling: onCreateView passes (false, true), so a failed first send still greys the
     * link and starts the timer. The resend and change-number paths pass (true, false), so a
     * failure re-enables the link at once.
     */
    public final void sendPhoneValidation(final String phone, final Boolean showResentDialog, final Boolean alreadySent) {
        AugustAPIClient.sendPhoneValidation(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(r -> onPhoneValidationSent(showResentDialog, r),
                        e -> onPhoneValidationError(alreadySent, e)
                );
    }

    public final void showPhoneCodeResent() {
        // Built on first use and reused, so repeated resends show the same dialog instance.
        if (sentNewCodeDialog == null) {
            sentNewCodeDialog = new MaterialDialog.Builder(requireContext())
                    .title(R.string.phone_code_resent)
                    .content(R.string.sent_new_code)
                    .positiveText(R.string.all_ok)
                    .build();
        }
        sentNewCodeDialog.show();
    }

    public final void showTooManyAttemptsDialog() {
        if (tooManyAttemptsDialog == null) {
            tooManyAttemptsDialog = new MaterialDialog.Builder(requireContext())
                    .title(R.string.phone_message_too_many_title)
                    .content(R.string.phone_message_too_many_content)
                    .positiveText(R.string.dialog_common_know)
                    .build();
        }
        tooManyAttemptsDialog.show();
    }

    /**
     * Builds the change-number dialog without showing it. autoDismiss(false) keeps it open when
     * the number is rejected; onPhoneNumberEntered dismisses it itself on success, and the Cancel
     * button dismisses it through dismissDialog. The given callback runs only after a number is
     * accepted.
     */
    public final MaterialDialog createChangePhoneDialog(final MaterialDialog.SingleButtonCallback callback) {
        final View changeRoot = LayoutInflater.from(requireActivity()).inflate(R.layout.change_phone_dialog, null, false);
        final EditText phoneEntry = changeRoot.findViewById(R.id.change_phonephone_container_phone_entry);
        final RelativeLayout codeEntry = changeRoot.findViewById(R.id.change_phonephone_container_country_code_container);
        final TextView codeText = changeRoot.findViewById(R.id.change_phonephone_container_country_code_text);


        // The China input filter is applied at the start only in the China flavor; picking a
        // country later replaces the filters either way.
        if (AugustUtils.isChinaFlavorBranch()) {
            phoneEntry.setFilters(AugustUtils.getChinaPhoneInputFilter());
        }

        final MaterialDialog dialog = new MaterialDialog.Builder(requireActivity())
                .title(R.string.update_phone_number)
                .customView(changeRoot, false)
                .positiveText(R.string.all_save)
                .negativeText(R.string.all_cancel)
                .backgroundColor(Color.WHITE)
                .autoDismiss(false)
                .onPositive((materialDialog, dialogAction) -> onPhoneNumberEntered(phoneEntry, callback, materialDialog, dialogAction))
                .onNegative((materialDialog, dialogAction) -> dismissDialog(materialDialog, dialogAction)).build();

        // Save starts disabled and is turned on only by the watcher below, once the text parses as
        // a number for countryCode.
        final MDButton actionButton = dialog.getActionButton(DialogAction.POSITIVE);
        actionButton.setEnabled(false);

        phoneEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text skips formatting and leaves the Save button as it was;
                // onPhoneNumberEntered still has to parse it.
                if (s.length() >= 1) {
                    try {
                        final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        // Parses with countryCode as the default region and formats it the
                        // national way; for example, with region US, typing 6505550100 becomes
                        // (650) 555-0100.
                        final String text = phoneNumberUtil.format(phoneNumberUtil.parse(s.toString(), countryCode), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        if (!phoneEntry.getText().toString().equals(text)) {
                            // setText re-enters this watcher synchronously. The inner pass sees
                            // the formatted text and takes the branch below, which also enables
                            // the button.
                            phoneEntry.setText(text);
                            // setText puts the cursor back at the start, so it is moved to the end
                            // to let typing continue where it was.
                            phoneEntry.setSelection(text.length());
                            actionButton.setEnabled(true);
                        } else {
                            phoneEntry.setSelection(phoneEntry.getText().length());
                            //already correct
                            actionButton.setEnabled(true);
                        }
                    } catch (NumberParseException e) {
                        //if parse is unsuccessfully, not change path
                        actionButton.setEnabled(false);
                        getLogger().debug("NumberParseException was thrown: " + e.toString());
                    }
                }
            }
        });

        // Tapping the country-code box opens the picker, which changes countryCode, the input
        // filters, the prefix label and the hint of this dialog.
        codeEntry.setOnClickListener(v -> showCountryPicker(phoneEntry, codeText, v));

        return dialog;
    }


    public final void validateEmail(final String pin) {
        // progress is null-checked here but not in validatePhone, so email validation still runs
        // when the view is not bound.
        if (null != progress) {
            progress.setVisibility(View.VISIBLE);
        }

        // The result goes to onEmailValidated and errors to onEmailValidationError, both on the
        // main thread and tied to ON_DESTROY through Rx.autoDispose.
        AugustAPIClient.validateEmail(email, pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(r -> onEmailValidated(r),
                        e -> onEmailValidationError(pin, e)
                );
    }

    public final void validatePhone(final String pin) {
        // Shows the spinner before the call; both onPhoneValidated and onPhoneValidationFailed
        // hide it again.
        progress.setVisibility(View.VISIBLE);

        AugustAPIClient.validatePhone(phone, pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(r -> onPhoneValidated(r),
                        e -> onPhoneValidationFailed(pin, e)
                );
    }

    /**
     * The guts of extracting the phone number, validating it,
     * making the request, and handling the response.
     */
    private void onPhoneNumberEntered(EditText phoneEntry, MaterialDialog.SingleButtonCallback callback, MaterialDialog dialog, DialogAction which) {
        // Reads the already formatted text, so the parse below must accept national formatting
        // such as brackets and spaces.
        final String phoneNumber = phoneEntry.getText().toString();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number;
        try {
            // Uses the current countryCode, so a number typed after a country change is read
            // against the newly picked region.
            number = phoneNumberUtil.parse(phoneNumber, countryCode);
        } catch (NumberParseException e) {
            logger.error("Error while parsing supposedly-valid edited phone");
            // A parse failure shows a Lunabar and leaves the dialog open, because autoDismiss is
            // off.
            AugustUtils.runOnUiThread(getActivity(), () -> showInvalidPhoneMessage());
            return;
        }

        // A number that parses but looks invalid gets an inline error and also keeps the dialog
        // open.
        if (!AugustUtils.isLikelyValidPhoneNumber(number)) {
            phoneEntry.setError(getString(R.string.enter_valid_phone));
            return;
        }

        // Builds a digits-only international string; for example, country code 1 and national
        // number 6505550100 give "+16505550100".
        final String accessQualifiedNumber = "+" + number.getCountryCode() + number.getNationalNumber();
        // Stored so later resends and phone validation use the new number.
        phone = accessQualifiedNumber;
        logger.debug("User wants to set their phone number to {}", accessQualifiedNumber);

        //update user
        user.setPhoneNumber(accessQualifiedNumber);
        viewModel.updateUser(user);

        // Passes (true, false): success shows the "code resent" dialog and a failure re-enables
        // the no-code link.
        sendPhoneValidation(accessQualifiedNumber, true, false);
        // The caller's callback runs first, then the dialog is closed by hand because autoDismiss
        // is off.
        callback.onClick(dialog, which);
        dialog.dismiss();
    }

    private void showInvalidPhoneMessage() {
        Lunabar lunaBar = Lunabar.with(coordinatorLayout)
                .message(R.string.signup_invalid_phone)
                .duration(0);
        lunaBar.show();
    }


    /**
     * Used for the change-phone Cancel button, because that dialog has autoDismiss disabled.
     */
    public static void dismissDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }


    /**
     * Displays the picker for looking up the country code from the country itself
     */
    private void showCountryPicker(final EditText phoneView, final TextView textView, View v) {
        final CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));
        // Copies every country into a new list so it can be sorted before it goes to the adapter.
        ArrayList<Country> countryList = new ArrayList<>();
        countryList.addAll(CountryPicker.getAllCountries(getActivity()));
        Collections.sort(countryList, (s1, s2) -> compareCountriesByName(s1, s2)); //sort list of country by name ascending
        picker.setCountryListAdapter(new CountryPicker.MyCountryListAdapter(getActivity(), countryList));

        final CountryPicker.SearchListener searchListener = new CountryPicker.SearchListener();
        // The search listener gets the activity as its context before it is attached to the
        // picker.
        searchListener.context = getActivity();
        picker.setCountrySearchListener(searchListener);
        picker.setRowLayout(R.layout.country_code_row);


        // A selection is handled by onCountrySelected, which also dismisses the picker.
        picker.setListener(country -> onCountrySelected(phoneView, textView, picker, country));
        picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
    }

    public static int compareCountriesByName(Country s1, Country s2) {
        // Uses String.compareTo, so the order follows UTF-16 code units, not locale rules;
        // "Zambia" sorts before "Åland".
        return s1.getName().compareTo(s2.getName());
    }

    private void onCountrySelected(final EditText phoneView, final TextView prefixView,
                                   final CountryPicker picker, final Country country) {
        logger.info("SignUp", "User selected country:" + country.getName());

        // "CN" gets the China input filter and any other country gets an empty filter array, which
        // removes all length or character limits.
        if ("CN".equals(country.getCode())) {
            phoneView.setFilters(AugustUtils.getChinaPhoneInputFilter());
        } else {
            phoneView.setFilters(new InputFilter[0]);
        }

        // Set before the display update below, because updateCountryCodeDisplay reads this field
        // rather than the country argument to get the prefix.
        this.countryCode = country.getCode();

        AugustUtils.runOnUiThread(getActivity(), () -> updateCountryCodeDisplay(prefixView, phoneView, country));

        picker.dismiss();
    }

    private void updateCountryCodeDisplay(TextView prefixView, EditText phoneView, Country country) {
        prefixView.setText(AugustUtils.getPrefixCodeForCountryCode(this.countryCode));
        phoneView.setHint(country.getFormattedExample());
    }

    private void onEmailValidated(AugustAPIClient.LoginResponse loginResponse) throws Exception {
        // Stores the token in the global config and then moves to a new instance of this
        // destination carrying the user's phone number.
        LunaConfig.getConfig().setAccessToken(loginResponse.accessToken);
        pinView.clearText();
        progress.setVisibility(View.GONE);
        // The nav controller is found from pinView, so this needs the view to still be attached to
        // the navigation host.
        NavController controller = Navigation.findNavController(pinView);
        TwoFactorVerifyFragmentDirections.ActionTwofactorToSelf direction = TwoFactorVerifyFragmentDirections
                .actionTwofactorToSelf(user.getPhoneNumber(), null);
        controller.navigate(direction);
    }

    private void onEmailValidationError(String pin, Throwable throwable) throws Exception {
        logger.error("Error while validating email", throwable);
        // An IOException ends the wait and clears the pin so it can be entered again. Any other
        // error ends the wait and shakes the pin view.
        if (throwable instanceof IOException) {
            // Network errors are not resubmitted automatically
            if (!AugustUtils.isFragmentDetached(this)) {
                progress.setVisibility(View.GONE);
                pinView.clearText();
            }
        } else if (!AugustUtils.isFragmentDetached(this)) {
            progress.setVisibility(View.GONE);
            showInvalidPinAnimation();
        }
    }

    /**
     * Passes the token to the view model rather than LunaConfig; any move forward after phone
     * validation is left to the view model.
     */
    private void onPhoneValidated(AugustAPIClient.LoginResponse loginResponse) throws Exception {
        progress.setVisibility(View.GONE);
        viewModel.setAccessToken(loginResponse.accessToken);
    }

    private void onPhoneValidationFailed(String pin, Throwable throwable) throws Exception {
        logger.error("Error while validating phone", throwable);
        // Same split as email validation: IOException clears the pin, and any other error shakes
        // it.
        if (throwable instanceof IOException) {
            // Network errors are not resubmitted automatically
            progress.setVisibility(View.GONE);
            pinView.clearText();
        } else {
            progress.setVisibility(View.GONE);
            showInvalidPinAnimation();
        }
    }

    /**
     * Used only for sending a code, not for checking one.
     */
    private void onPhoneValidationError(final Boolean alreadySent, final Throwable throwable) throws Exception {
        logger.error("Error while validation phone", throwable);
        // alreadySent true treats the failure like a sent code, greying the link and starting the
        // countdown, so the user still has to wait before resending.
        if (alreadySent) {
            this.codeSent = true;
            noCodeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.aug_lightish_gray));
            viewModel.startCodeTimer();
        } else {
            // Otherwise the countdown is hidden and the link turns teal again, and codeSent false
            // lets noCodeClick reopen the resend dialog.
            countdownMills.setVisibility(View.GONE);
            noCodeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.augTeal));
            this.codeSent = false;
        }
        // HTTP 429 shows the too-many-attempts dialog in both branches above.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 429) {
            // tried too many times ... show dialog
            showTooManyAttemptsDialog();
        }
    }

    /**
     * A successful send replaces the stored access token, marks the code as pending and starts the
     * countdown.
     */
    private void onPhoneValidationSent(final Boolean showResendDialog, AugustAPIClient.SendValResponse response) throws Exception {
        // update access token
        LunaConfig.getConfig().setAccessToken(response.accessToken);
        this.codeSent = true;
        noCodeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.aug_lightish_gray));
        // The timer state comes back through getCountDownState, which updateCountdown observes.
        viewModel.startCodeTimer();

        if (showResendDialog) {
            showPhoneCodeResent();
        }
    }

    private void handlePhoneResendChoice(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Positive resends to the stored phone, which may be a number edited earlier; negative
        // opens the change-number dialog, and accepting a number there shows a "sent" Lunabar.
        switch (dialogAction) {
            case POSITIVE:
                sendPhoneValidation(this.phone, true, false);
                break;
            case NEGATIVE:
                createChangePhoneDialog((dialog, which) -> showCodeSentMessage(dialog, which)).show();
                break;
            default:
                break;
        }
    }

    private void showCodeSentMessage(MaterialDialog dialog, DialogAction which) {
        Lunabar.with(coordinatorLayout).message(R.string.twofactorverify_sent).show();
    }


    private void handleEmailResendChoice(MaterialDialog dialog, MaterialDialog.Builder updateEmailBuilder, MaterialDialog materialDialog, DialogAction dialogAction) {
        switch (dialogAction) {
            case POSITIVE:
                // The result of the send is ignored and errors go to viewModel.updateError; the
                // confirmation is shown at once without waiting for the response.
                AugustAPIClient.sendValidationEmail(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(Functions.emptyConsumer(), viewModel::updateError);
                dialog.show();
                break;
            case NEGATIVE:
                // The positive action is attached to the shared builder each time, so every
                // "change email" press builds a new dialog with the same action.
                updateEmailBuilder.onPositive((materialDialog1, dialogAction1) -> resendEmailValidation(dialog, materialDialog1, dialogAction1)).show();
                break;
            default:
                break;
        }
    }

    private void resendEmailValidation(MaterialDialog dialog, MaterialDialog materialDialog, DialogAction which) {
        // Replaces the screen's email, so later pin checks and resends use the new address.
        email = materialDialog.getInputEditText().getText().toString();
        logger.debug("User wants to set their email to {}", email);

        user.setEmail(email);

        AugustAPIClient.sendValidationEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Functions.emptyConsumer(), viewModel::updateError);
        dialog.show();
    }

    private void verifyPin(final String pin) {
        // An empty email means phone mode; onCreate makes sure only one of the two is set.
        if (TextUtils.isEmpty(email)) {
            validatePhone(pin);
        } else {
            validateEmail(pin);
        }
    }

    private void updateEmailSaveButton(Matcher emailMatcher, MaterialDialog inputDialog, CharSequence input) {
        final MDButton positiveButton = inputDialog.getActionButton(DialogAction.POSITIVE);

        // An unchanged address is always accepted; any other text must match EMAIL_ADDRESS as a
        // whole, since matches is used rather than find.
        if (email.equals(input.toString())) {
            positiveButton.setEnabled(true);
        } else {
            emailMatcher.reset(input);

            if (emailMatcher.matches()) {
                positiveButton.setEnabled(true);
            } else {
                positiveButton.setEnabled(false);
            }
        }
    }

    private void setUser(User user) {
        this.user = user;
    }

    /**
     * A seconds state shows the remaining time; a cancel state hides the countdown, turns the link
     * teal and clears codeSent so a resend is allowed again.
     */
    private void updateCountdown(CodeTimer timerState) {
        if (timerState instanceof CodeTimer.CodeTimerSeconds) {
            this.countdownMills.setVisibility(View.VISIBLE);
            this.countdownMills.setText(getString(R.string.count_down_second_show, ((CodeTimer.CodeTimerSeconds) timerState).getTime()));
        } else if (timerState instanceof CodeTimer.CodeTimeCancel) {
            this.countdownMills.setVisibility(View.GONE);
            this.noCodeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.augTeal));
            this.codeSent = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are set before any base
        // class code in onCreate runs.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
        TwoFactorVerifyFragmentArgs args = TwoFactorVerifyFragmentArgs.fromBundle(this.getArguments());
        // A present email wins and the other field is nulled, so exactly one of email or phone
        // drives the screen.
        if (null != args.getEmail()) {
            this.email = args.getEmail();
            this.phone = null;
        } else {
            this.phone = args.getPhone();
            this.email = null;
        }
        this.viewModel = ViewModelProviders.of(requireActivity()).get(UserSignupViewModel.class);
        // The observer is bound to the fragment's lifecycle, so user updates keep arriving while
        // this fragment is alive.
        this.viewModel.observeUser().observe(this, this::setUser);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_signup_twofactor, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The coordinator layout is taken from the hosting activity, so Lunabar messages appear
        // there rather than in this fragment's layout.
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout_a);

        if (!TextUtils.isEmpty(email)) {
            this.twofactorMessage.setText(R.string.signup_twofactor_email_message);
            this.noCodeText.setText(R.string.signup_twofactor_email_nocode);
        }

        if (!TextUtils.isEmpty(email)) {
            this.progressCounter.setImageResource(R.drawable.ic_wifi_one);
            this.instructionView.setText(R.string.signup_twofactor_instr_email);
            viewModel.updateTwoFactorVerifyProgress(SignupStep.EMAIL);
        } else {
            this.progressCounter.setImageResource(R.drawable.ic_wifi_two);
            viewModel.updateTwoFactorVerifyProgress(SignupStep.PHONE);
            this.noCodeText.setText(R.string.resend);
            // The first code is sent at once in phone mode with (false, true): no resent dialog,
            // and a failure still starts the timer.
            sendPhoneValidation(phone, false, true);
            // The countdown observer is tied to the view lifecycle, so it stops with this view and
            // is set up again on the next onCreateView.
            viewModel.getCountDownState().observe(getViewLifecycleOwner(), this::updateCountdown);
        }
        pinView.requestFocus();
        // Every completed pin goes to verifyPin, which picks email or phone validation.
        pinView.setOnPinEnteredListener(result -> verifyPin(result));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Unbinding first nulls the views that late Rx callbacks or the shake animation check.
        AugustUtils.safeUnbind(unbinder);
        // Open dialogs are dismissed so they do not outlive the view that showed them.
        if (null != sentNewCodeDialog) {
            sentNewCodeDialog.dismiss();
        }
        if (null != tooManyAttemptsDialog) {
            tooManyAttemptsDialog.dismiss();
        }
        // The countdown exists only in phone mode, so only that mode cancels it.
        if (!TextUtils.isEmpty(this.phone)) {
            this.viewModel.cancelCodeTimer();
        }
        super.onDestroyView();
    }
}
