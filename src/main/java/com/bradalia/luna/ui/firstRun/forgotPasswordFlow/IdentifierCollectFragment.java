/*
 * Shows one screen that asks for either a phone number or an email, sends a validation code for it
 * through AugustAPIClient, and reports success to the host activity through
 * OnValidationCodeSentListener. newInstance stores the prompt, mode, switch visibility and login
 * flag both in fields and in the arguments Bundle, and onCreate reads them back, so a re-created
 * fragment gets the same settings. onCreateView inflates once and caches rootView, wiring phone
 * formatting, the country picker and the keyboard action. The continue button and that action both
 * go through validatePhone, which picks the send path by validationMode. After a successful send,
 * sentIdentifier holds what was sent so the listener can read it from the fragment.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.phone.Country;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.bradalia.luna.utils.rx.Rx;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class is responsible for implementing the user interface for collecting a String identifier from the user.
 * ValidationMode determines whether the identifier should be a phone number or email.
 * Once sent, the listener is notified with this fragment.
 */
public class IdentifierCollectFragment extends BaseFragment {

    public static final Logger logger = LoggerFactory.getLogger(IdentifierCollectFragment.class);

    /**
     * Set from the host context in onAttach and cleared in onDetach; the success handlers call it
     * without a null check.
     */
    public OnValidationCodeSentListener listener;

    // Defaults to the China country code.
    public String countryCode = "CN";

    // Whether the identifier is collected as a phone number or as an email
    public ValidationMode validationMode = ValidationMode.EMAIL;

    // We optionally show or hide the "switch validation modes" field
    public boolean showSwitchMode = true;

    // When set, the user is logged in before the validation code is sent
    public boolean loginRequired = false;

    // ButterKnife unbinder
    public Unbinder unbinder;

    // This message is set via the "newInstance" method and shown to the user as a prompt
    public String message;

    // This is the value that is sent to the server. It is also kept in this fragment in case it needs to be
    // confirmed, etc.
    public String sentIdentifier;

    // Inflated view, reused when the view is created again
    public View rootView = null;

    /*
    Instantiation method for creating a new instance of the collect fragment.
    Allows us to associate a message to the fragment, provided by the holder activity
     */
    public static IdentifierCollectFragment newInstance(String message, ValidationMode validationMode, boolean showSwitchMode, boolean loginRequired) {
        // Settings go into plain fields and into an arguments Bundle. A copy the system re-creates
        // through the no-argument constructor restores them from the arguments in onCreate.
        IdentifierCollectFragment identifierCollectFragment = new IdentifierCollectFragment();
        identifierCollectFragment.message = message;
        identifierCollectFragment.validationMode = validationMode;
        identifierCollectFragment.showSwitchMode = showSwitchMode;
        identifierCollectFragment.loginRequired = loginRequired;
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putSerializable("validationMode", validationMode);
        args.putBoolean("showSwitchMode", showSwitchMode);
        args.putBoolean("loginRequired", loginRequired);
        identifierCollectFragment.setArguments(args);
        return identifierCollectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // On a normal start this rewrites the same values newInstance put in the fields; it
            // matters when the system rebuilt the fragment and the fields hold only their declared
            // defaults.
            message = args.getString("message");
            validationMode = (ValidationMode) args.getSerializable("validationMode");
            // These defaults match the field initialisers, so a Bundle missing either boolean key
            // behaves like a fresh instance; with no arguments at all, the values set directly on
            // the fields are kept.
            showSwitchMode = args.getBoolean("showSwitchMode", true);
            loginRequired = args.getBoolean("loginRequired", false);
        }
    }

    /**
     * Implements the callback interface for this fragment. The containing Activity is responsible for
     * de-queuing this fragment and enqueuing the next, if this occurs.
     */
    public interface OnValidationCodeSentListener {
        /**
         * Receives the fragment rather than the identifier, so the receiver reads sentIdentifier
         * from it; only one of the two methods is called per successful send, chosen by the mode
         * at send time.
         */
        void onEmailValidationCodeSent(IdentifierCollectFragment fragment);
        void onPhoneValidationCodeSent(IdentifierCollectFragment fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OnValidationCodeSentListener, otherwise attaching
            // fails at once with a ClassCastException.
            listener = (OnValidationCodeSentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Screen Views
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @BindView(R.id.coordinatorLayout_f)
    public CoordinatorLayout coordinatorLayout;

    @BindView(R.id.signup_flow_phone_container)
    public RelativeLayout phoneContainer;

    /**
     * Shows the dialling prefix for countryCode and is updated whenever a country is picked.
     */
    @BindView(R.id.signup_flow_phone_container_country_code_text)
    public TextView countryCodeField;

    @BindView(R.id.signup_flow_phone_container_phone_entry)
    public EditText phoneNumberField;

    @BindView(R.id.signup_flow_email_entry)
    public EditText emailField;

    @BindView(R.id.signup_flow_phone_container_country_code_container)
    public RelativeLayout countryPicker;

    @BindView(R.id.signup_flow_mobile_number_prompt)
    public TextView messageField;

    @BindView(R.id.signup_flow_switch_mode)
    public TextView switchModeText;

    @BindView(R.id.identifier_collect_spinner)
    public ProgressBar spinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A cached view is returned as is, so a fragment coming back keeps its layout and
        // listeners; everything below runs only on first inflation, and onResume restores the
        // binding that onDestroyView released.
        View rootView = this.rootView;
        if(rootView != null) {
            return rootView;
        }
        // Inflates with attachToRoot false because the fragment manager adds the view to the
        // container itself; the view is stored in rootView and bound in the same step.
        unbinder = ButterKnife.bind(this, (this.rootView = inflater.inflate(R.layout.fragment_forgot_password_collect_identifier, container, false)));

        // Show message that prompts the user for validation info
        messageField.setText(message);

        // On that build flavour the China phone filter is set from the start; picking a country
        // later replaces the filters.
        if (AugustUtils.isChinaFlavorBranch()) {
            phoneNumberField.setFilters(AugustUtils.getChinaPhoneInputFilter());
        }

        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skips empty or one-character text, and calls that arrive once the bound field is
                // no longer set.
                if (editable.length() <= 1 || phoneNumberField == null) {
                    return;
                }
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    String num = editable.toString();
                    // Parses against the currently picked region, so digits typed without a prefix
                    // are read in that country's numbering plan, CN until the user picks another.
                    Phonenumber.PhoneNumber proto = phoneUtil.parse(num, countryCode);
                    String formatted = phoneUtil.format(proto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

                    // setText calls afterTextChanged again; on that second pass the text already
                    // equals the formatted string, so only the cursor moves to the end and the
                    // loop stops.
                    if (!phoneNumberField.getText().toString().equals(formatted)) {
                        phoneNumberField.setText(formatted);
                        phoneNumberField.setSelection(formatted.length());
                    } else {
                        phoneNumberField.setSelection(phoneNumberField.getText().length());
                    }
                } catch (NumberParseException e) {
                    // Partial or malformed input that cannot be parsed is logged and left exactly
                    // as typed.
                    logger.error("Error parsing phone number: {}", e);
                }
            }
        });

        // Captured once here; the picker lambdas use this Context even though the click and the
        // pick happen later.
        final Context context = getActivity();

        countryPicker.setOnClickListener(v -> {
            final CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));

            ArrayList<Country> countryList = new ArrayList<Country>();
            countryList.addAll(CountryPicker.getAllCountries(context));
            // Sorts a copy of all countries by name with String.compareTo, which compares UTF-16
            // code units, so the order is case-sensitive and ignores locale rules.
            Collections.sort(countryList, (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));

            picker.setCountryListAdapter(new CountryPicker.MyCountryListAdapter(context, countryList));
            CountryPicker.SearchListener searchListener = new CountryPicker.SearchListener();
            searchListener.context = context;
            picker.setCountrySearchListener(searchListener);
            picker.setRowLayout(R.layout.country_code_row);
            picker.setListener(country -> {
                logger.trace("User selected country {}", country.getName());
                // The new code changes how later typing and sendPhoneValidationCode parse the
                // number; text already in the field is not reformatted until the next edit.
                countryCode = country.getCode();

                AugustUtils.runOnUiThread(getActivity(), () -> {
                    countryCodeField.setText(AugustUtils.getPrefixCodeForCountryCode(countryCode));
                    // The China filter applies only when the picked code equals this string
                    // resource; any other country clears all input filters.
                    if (getString(R.string.country_code_china).equals(countryCode)) {
                        phoneNumberField.setFilters(AugustUtils.getChinaPhoneInputFilter());
                    } else {
                        phoneNumberField.setFilters(new InputFilter[]{});
                    }
                    phoneNumberField.setHint(country.getFormattedExample());
                });
                // Dismissal happens right away on the calling thread, while the view updates above
                // are posted to the UI thread.
                picker.dismiss();
            });

            // Uses the child fragment manager so the dialog belongs to this fragment; the tag lets
            // it be found by name.
            picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
        });

        TextView.OnEditorActionListener nextActionListener = (v, actionId, keyEvent) -> {
            // Done, Next or the listed enter value submits through validatePhone, which chooses
            // the send path by validationMode and not by which field raised the action.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == KeyEvent.KEYCODE_ENTER) {
                validatePhone();
                return true;
            }
            return false;
        };

        phoneNumberField.setOnEditorActionListener(nextActionListener);
        emailField.setOnEditorActionListener(nextActionListener);

        // Default the appropriate validation mode action
        if (validationMode == ValidationMode.EMAIL) {
            switchModeText.setText(getString(R.string.forgot_password_verify_with_phone));
            // INVISIBLE keeps the hidden input's space in the layout, so switching modes does not
            // shift the views around it.
            phoneContainer.setVisibility(View.INVISIBLE);
            emailField.setVisibility(View.VISIBLE);
        }

        if (validationMode == ValidationMode.PHONE) {
            switchModeText.setText(getString(R.string.forgot_password_verify_with_email));
            phoneContainer.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.INVISIBLE);
        }

        // Optionally show / hide "switch mode" button
        if (showSwitchMode) {
            switchModeText.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the switch text from the layout entirely, unlike the inputs, which only
            // turn invisible.
            switchModeText.setVisibility(View.GONE);
        }

        return this.rootView;
    }

    /**
     * On click listener for "swap email / phone identifier mode"
     */
    @OnClick(R.id.signup_flow_switch_mode)
    public void switchForgotPasswordMode() {
        // The switch text always offers the other mode: in EMAIL mode it offers phone, in PHONE
        // mode email. Text already typed in either field is kept across a switch.
        switch (validationMode) {
            case PHONE:
                validationMode = ValidationMode.EMAIL;
                switchModeText.setText(getString(R.string.forgot_password_verify_with_phone));
                phoneContainer.setVisibility(View.INVISIBLE);
                emailField.setVisibility(View.VISIBLE);
                break;
            case EMAIL:
                validationMode = ValidationMode.PHONE;
                switchModeText.setText(getString(R.string.forgot_password_verify_with_email));
                phoneContainer.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        AugustUtils.safeUnbind(unbinder);
        // Clears entered text in whichever fields are still set; the cached rootView is returned
        // again on the next onCreateView.
        if(phoneNumberField != null) {
            phoneNumberField.setText("");
        }
        if(emailField != null) {
            emailField.setText("");
        }
        super.onDestroyView();
    }

    @OnClick(R.id.signup_flow_continue)
    public void validatePhone() {
        // The spinner is hidden again by the success and error handlers of both send methods and
        // by the catch block of the phone path.
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }

        // Follows validationMode at the moment of the click, so a mode switch just before pressing
        // continue changes which identifier is sent.
        switch (validationMode) {
            case PHONE:
                sendPhoneValidationCode();
                break;
            case EMAIL:
                sendEmailValidationCode();
                break;
        }
    }

    public void sendPhoneValidationCode() {
        String phone = phoneNumberField.getText().toString();
        try {
            // A NumberParseException and a failed likely-valid check both land in the catch below,
            // which shows the invalid-number message.
            Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(phone, countryCode);
            if (!AugustUtils.isLikelyValidPhoneNumber(number)) {
                throw new Exception("Phone number is invalid");
            }

            // The expression starts with a String, so the numbers are appended as text and not
            // added; country code 86 and national number 13800000000 give "+8613800000000".
            String formattedNumber = "+" + number.getCountryCode() + number.getNationalNumber();
            // Set before the request so the flatMap lambda and the listener read the same value;
            // on any failure above, this line is never reached and the old value stays.
            sentIdentifier = formattedNumber;

            // If we're in a forgot password, we have to login before we can send a password reset
            Single<AugustAPIClient.SendValResponse> sendValidationObservable = loginRequired ?
                    AugustAPIClient.loginWithPhone(formattedNumber, "")
                            .flatMap(loginEntity -> {
                                // Runs only after the login emits: the token goes into LunaConfig
                                // first, then the validation request is made for the same
                                // sentIdentifier. A failed login skips this step and reaches the
                                // error handler.
                                LunaConfig.getConfig().setAccessToken(loginEntity.accessToken);
                                return AugustAPIClient.sendPhoneValidation(sentIdentifier);
                            }) : AugustAPIClient.sendPhoneValidation(formattedNumber);

            // The subscription is wrapped with Rx.autoDispose for this fragment, and both handlers
            // post their view work through runOnUiThread, whatever thread the response arrives on.
            sendValidationObservable
                    .as(Rx.autoDispose(this))
                    .subscribe(
                            sendValResponse -> {
                                AugustUtils.runOnUiThread(getActivity(), () -> {
                                    // The listener runs before the spinner is hidden;
                                    // ForgotPasswordActivity reacts by replacing this fragment
                                    // with a validation screen.
                                    listener.onPhoneValidationCodeSent(IdentifierCollectFragment.this);
                                    spinner.setVisibility(View.GONE);
                                });
                            },
                            error -> {
                                logger.error("Error sending validation code to phone", error);
                                AugustUtils.runOnUiThread(getActivity(), () -> {
                                    spinner.setVisibility(View.GONE);
                                    Lunabar.with(coordinatorLayout)
                                            .message(R.string.identifierfragment_error_sending_code)
                                            .action(getString(R.string.all_retry), lunabar -> {
                                                // Retry calls sendPhoneValidationCode again with the
                                                // current field text and country, without going
                                                // through validatePhone to show the spinner.
                                                sendPhoneValidationCode();
                                            })
                                            .show();
                                });
                            }
                    );
        } catch (Exception e) {
            // No request is made on either failure, and sentIdentifier keeps its previous value.
            spinner.setVisibility(View.GONE);
            e.printStackTrace();
            Lunabar.with(coordinatorLayout).message(getString(R.string.signup_invalid_phone)).duration(0).show();
        }
    }

    public void sendEmailValidationCode() {
        // Returns without sending when the email field is not bound.
        if(emailField == null) {
            logger.error("Error - email field is null!");
            return;
        }
        String identifier = emailField.getText().toString();

        // The email is sent exactly as typed, with no trimming or format check here; an empty
        // field is sent as an empty string.
        sentIdentifier = identifier;

        // If we're in a forgot password, we have to login before we can send a password reset
        Single<AugustAPIClient.SendValResponse> sendValidationObservable = loginRequired ?
                AugustAPIClient.loginWithEmail(identifier, "")
                        .flatMap(loginEntity -> {
                            // Same order as the phone path: login, store the token, then request
                            // the validation email for sentIdentifier.
                            LunaConfig.getConfig().setAccessToken(loginEntity.accessToken);
                            return AugustAPIClient.sendValidationEmail(sentIdentifier);
                        }) : AugustAPIClient.sendValidationEmail(identifier);

        sendValidationObservable
                .as(Rx.autoDispose(this))
                .subscribe(
                        sendValResponse -> {
                            AugustUtils.runOnUiThread(getActivity(), () -> {
                                // Mirrors the phone path but calls onEmailValidationCodeSent,
                                // which in ForgotPasswordActivity also records the email
                                // identifier.
                                listener.onEmailValidationCodeSent(IdentifierCollectFragment.this);
                                spinner.setVisibility(View.GONE);
                            });
                        },
                        error -> {
                            logger.error("Error sending validation code to email", error);
                            AugustUtils.runOnUiThread(getActivity(), () -> {
                                spinner.setVisibility(View.GONE);
                                // Any failure here, network errors included, shows the
                                // email_not_valid message with a retry action that sends again
                                // with the current field text.
                                Lunabar.with(coordinatorLayout)
                                        .message(R.string.email_not_valid)
                                        .duration(0)
                                        .action(getString(R.string.all_retry), lunabar -> {
                                            sendEmailValidationCode();
                                        })
                                        .show();
                            });
                        }
                );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to an activity it is no longer attached to.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds the views to the cached rootView again, restoring the bindings that onDestroyView
        // released when the fragment comes back with its old view.
        unbinder = ButterKnife.bind(this, rootView);
    }
}
