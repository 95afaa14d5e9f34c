/*
 * Shows the email address or phone number a code was sent to, takes the code the user types,
 * checks it with the server, and lets the user ask for the code again. newInstance stores the
 * identifier and the ValidationMode in the arguments, and onCreate reads them back, so both
 * survive when the system rebuilds the fragment. The host activity must implement
 * OnIdentifierValidatedFragment, which onAttach checks. After a successful check the access token
 * is saved and one callback reports whether the account is fully validated or only the email or
 * phone step passed. Errors show a message bar in coordinatorLayout instead.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.databinding.FragmentIdentifierValidateBinding;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.IncomingSMSRetriever;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentifierValidationFragment extends BaseFragment {

    public static final Logger logger = LoggerFactory.getLogger(IdentifierValidationFragment.class);

    /**
     * Set by Injector.get().inject(this) at the start of onCreate.
     */
    @Inject
    public IncomingSMSRetriever smsRetriever;
    /**
     * The email address or phone number the code was sent to; it is shown in identifierText and
     * sent with every request.
     */
    public String identifier;
    /**
     * Chooses which API calls submit and resend make; a null mode makes their switch statements
     * throw NullPointerException, so a fragment created without arguments fails on its first
     * submit or resend.
     */
    public ValidationMode mode;
    public EditText codeField;
    public TextView identifierText;
    public ProgressBar spinner;
    /**
     * The host activity, cast in onAttach and cleared in onDetach.
     */
    public OnIdentifierValidatedFragment listener;
    public CoordinatorLayout coordinatorLayout;

    private static final String ARG_IDENTIFIER = "identifier";
    private static final String ARG_MODE = "mode";

    /**
     * Android recreates fragments through this no-argument constructor, which is why state travels
     * in the arguments rather than in constructor parameters.
     */
    public IdentifierValidationFragment() {
    }

    /**
     * identifier and mode are held as fields of this instance and also kept in the Bundle arguments.
     */
    public static IdentifierValidationFragment newInstance(String validationIdentifier, ValidationMode mode) {
        IdentifierValidationFragment fragment = new IdentifierValidationFragment();
        fragment.identifier = validationIdentifier;
        fragment.mode = mode;
        // onCreate reads this argument copy, so identifier and mode survive the fragment being
        // destroyed and recreated by the system.
        Bundle args = new Bundle();
        args.putString(ARG_IDENTIFIER, validationIdentifier);
        args.putSerializable(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, at attach time, instead of
        // later when a validation callback fires.
        try {
            listener = (OnIdentifierValidatedFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so smsRetriever is already set during base-class
        // setup.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are null for a fragment built with the bare constructor; the fields then keep
        // whatever was assigned to them directly.
        if (args != null) {
            identifier = args.getString(ARG_IDENTIFIER);
            mode = (ValidationMode) args.getSerializable(ARG_MODE);
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        FragmentIdentifierValidateBinding binding = FragmentIdentifierValidateBinding.inflate(inflater, container, false);
        // Resend goes to resendCode and continue goes to submitCode, which calls
        // submitValidationCode just as the keyboard action does.
        binding.signupFlowResendEmailCodeButton.setOnClickListener(this::resendCode);
        binding.signupFlowValidateEmailCodeContinueButton.setOnClickListener(this::submitCode);

        codeField = binding.signupFlowEnterEmailCodeField;
        identifierText = binding.signupFlowEmailValue;
        spinner = binding.signupFlowEmailValidateSpinner;
        TextView sentCodeMessage = binding.signupFlowMobileNumberSentCode;
        coordinatorLayout = binding.coordinatorLayoutF;

        identifierText.setText(identifier);

        //the keyboard's done, next or enter action will trigger the submit action
        codeField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == KeyEvent.KEYCODE_ENTER) {
                submitValidationCode();
                // Returning true consumes the action so the keyboard does not also run its default
                // handling.
                return true;
            }
            return false;
        });

        return binding.getRoot();
    }

    /**
     * Dispatches on mode to the email or phone check; any other mode value does nothing.
     */
    public final void submitValidationCode() {
        switch (mode) {
            case EMAIL:
                submitEmailValidationCode();
                break;
            case PHONE:
                submitPhoneValidationCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after it is
        // detached.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Listener for when the button is clicked to resend the validation code.
     */
    public void resendCode(final View view) {
        logger.debug("Resend code to number {}", identifier);
        // The spinner is shown here and hidden by the success handler.
        spinner.setVisibility(View.VISIBLE);
        switch (mode) {
            case EMAIL:
                // Results are observed on the main thread so the handlers can touch the spinner
                // and the message bar directly.
                AugustAPIClient.sendValidationEmail(identifier)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                value -> {
                                    spinner.setVisibility(View.INVISIBLE);
                                    Lunabar.with(coordinatorLayout)
                                            .message(R.string.identifierfragment_code_sent)
                                            .show();
                                }, throwable -> {
                                    logger.warn("Error sending code.");
                                    // getActivity returns null once the fragment is detached;
                                    // returning here avoids calling getString, which throws when
                                    // the fragment has no host.
                                    if (getActivity() == null) return;
                                    AugustUtils.runOnUiThread(getActivity(), () -> Lunabar.with(coordinatorLayout)
                                            .message(R.string.identifierfragment_error_sendcode_tryagain)
                                            .duration(-1)
                                            .action(getString(R.string.identifierfragment_retry), v -> {
                                                // The tapped action view is disabled before the new
                                                // request so repeated taps on it do not start more
                                                // sends.
                                                v.setEnabled(false);
                                                resendCode(v);
                                            })
                                            .show());
                                });

                break;
            case PHONE:
                // Same flow as the email branch, but the server is asked to send the code to the
                // phone number.
                AugustAPIClient.sendPhoneValidation(identifier)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                value -> {
                                    spinner.setVisibility(View.INVISIBLE);
                                    Lunabar.with(coordinatorLayout)
                                            .message(R.string.identifierfragment_code_sent)
                                            .show();
                                }, throwable -> {
                                    logger.warn("Error sending code.");
                                    if (getActivity() == null) return;
                                    AugustUtils.runOnUiThread(getActivity(), () -> Lunabar.with(coordinatorLayout)
                                            .message(R.string.identifierfragment_error_sendcode_tryagain)
                                            .duration(0)
                                            .action(getString(R.string.retry), v -> {
                                                v.setEnabled(false);
                                                resendCode(view);
                                            })
                                            .show());
                                });
                break;
            default:
                break;
        }
    }

    public void submitCode(final View v) {
        submitValidationCode();
    }

    public void submitEmailValidationCode() {
        // The code is sent exactly as typed, including an empty string; no length or format check
        // happens before the request.
        String enteredValidationCode = codeField.getText().toString();
        spinner.setVisibility(View.VISIBLE);
        // The request runs on the io scheduler and its result comes back on the main thread;
        // autoDispose ends the subscription at ON_DESTROY so neither handler runs after the
        // fragment is destroyed.
        AugustAPIClient.validateEmail(identifier, enteredValidationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(value -> {
                    // The token is stored before the branch, so it is kept whether or not the
                    // account is fully validated.
                    LunaConfig.getConfig().setAccessToken(value.accessToken);
                    // A fully validated response also becomes the current User; otherwise only the
                    // email step is reported and the host chooses what comes next.
                    if (value.isFullyValidated()) {
                        User.setCurrentUser(new User(value));
                        listener.onFullyValidated();
                    } else {
                        listener.onEmailValidated();
                    }
                }, throwable -> {
                    logger.warn("Error validating email", throwable);
                    if (getActivity() == null) return;
                    AugustUtils.runOnUiThread(getActivity(),
                            () -> {
                                // The spinner is hidden only on failure; on success it is left as
                                // it is and control passes to the listener.
                                spinner.setVisibility(View.INVISIBLE);
                                Lunabar.with(coordinatorLayout).message(R.string.validate_incorrect_code).show();
                            }
                    );
                });
    }

    public void submitPhoneValidationCode() {
        // The views may not be bound yet.
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }

        // Without a code field there is nothing to submit, so the method returns before any
        // request is made.
        if (codeField == null || codeField.getText() == null) return;

        String enteredValidationCode = codeField.getText().toString();
        AugustAPIClient.validatePhone(identifier, enteredValidationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(value -> {
                    LunaConfig.getConfig().setAccessToken(value.accessToken);
                    // Mirrors the email path: the token is saved first, then either the
                    // full-validation callback or the phone-only callback fires.
                    if (value.isFullyValidated()) {
                        User.setCurrentUser(new User(value));
                        listener.onFullyValidated();
                    } else {
                        listener.onPhoneValidated();
                    }
                }, throwable -> {
                    logger.error("Error validating phone", throwable);
                    if (getActivity() == null) return;
                    AugustUtils.runOnUiThread(getActivity(),
                            () -> {
                                spinner.setVisibility(View.INVISIBLE);
                                Lunabar.with(coordinatorLayout).message(R.string.validate_incorrect_code).show();
                            }
                    );
                });
    }

    /**
     * Implemented by the host activity; each successful submit calls exactly one of these methods.
     */
    public interface OnIdentifierValidatedFragment {
        /**
         * Called when the email is validated but the user is not fully validated.
         */
        void onEmailValidated();

        /**
         * Called when the user is fully validated.
         */
        void onFullyValidated();

        /**
         * Called when the phone is validated but the user is not fully validated.
         */
        void onPhoneValidated();
    }
}
