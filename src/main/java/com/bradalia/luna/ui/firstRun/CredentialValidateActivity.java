/*
 * Screen where the user enters a six-character code that was sent to a phone number or email
 * address during sign-in. onCreate reads the mode and the credential from the extras set by
 * createIntent, then sends the first code after 100 ms. Submitting validates the code on the IO
 * scheduler and handles the result on the main thread. Submission happens either from the button
 * or when the pin view reports an entry. A fully validated login stores the user and opens the
 * keychain screen. Otherwise a code goes to the other contact method and this screen restarts in
 * that mode. HTTP failures arrive as bus events, and only between onResume and onPause.
 */
package com.bradalia.luna.ui.firstRun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.IncomingSMSRetriever;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.firstRun.LoginActivity.LoginMode;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.busEvents.HttpEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.squareup.otto.Subscribe;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialValidateActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(CredentialValidateActivity.class);
    public static final LunaBus bus = LunaBus.getInstance();
    /**
     * Key for the phone number or email being checked; the mode travels under the literal key
     * "credentialValidate.mode", which both createIntent and onCreate use.
     */
    public static final String EXTRA_CREDENTIAL = "credentialValidate.cred";
    @Inject public IncomingSMSRetriever smsRetriever;
    @BindView(R.id.credential_validate_cred_field) public TextView credentialField;
    @BindView(R.id.credential_validate_textfield) public PinEntryView pinView;
    @BindView(R.id.credential_validate_spinner) public ProgressBar spinner;
    @BindView(R.id.coordinatorLayout_a) public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.credential_validate_resend_button_container)
    public TextView resendBtnContainer;
    /**
     * Both fields are set from the intent in onCreate, and every send and validate call reads
     * them, so they must be set before resendCode first runs.
     */
    public String credential;
    public LoginMode loginMode;

    /**
     * Chooses the send call by mode: PHONE sends to a phone number, and any other mode, null
     * included, sends an email. Unlike sendCode, it takes the credential as an argument instead of
     * reading this screen's field.
     */
    public static SingleSource<AugustAPIClient.SendValResponse>
    sendValidationCode(String credential, LoginMode loginMode) throws Exception {
        return loginMode == LoginMode.PHONE ? AugustAPIClient.sendPhoneValidation(credential)
                : AugustAPIClient.sendValidationEmail(credential);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, then the layout, then ButterKnife.bind. Binding before
        // setContentView would find none of the required views and throw.
        Injector.get().inject(this);
        setContentView(R.layout.activity_credential_validate);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.header_toolbar);
        toolbar.setTitle(R.string.login_sign_in);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Expects the extras that createIntent puts: extras is dereferenced without a null check,
        // so starting the screen with no extras fails here.
        loginMode = (LoginMode) extras.getSerializable("credentialValidate.mode");
        credential = extras.getString(EXTRA_CREDENTIAL);
        credentialField.setText(credential);
        pinView.setOnPinEnteredListener(this::onPinEntered);

        // The Handler is created on the main thread, so resendCode runs there about 100 ms after
        // onCreate returns, and the first code goes out without a tap.
        new Handler().postDelayed(this::resendCode, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so httpEventHappened is called only while this
        // screen is resumed.
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loginMode == LoginMode.PHONE) {
            logger.debug("Registering SMS receiver");
        }
    }

    /**
     * Starts a new copy of this screen for the other mode and contact, then finishes this one, so
     * Back does not return to the old code entry.
     */
    private void relaunchWithMode(LoginActivity.LoginMode mode,
                                  String bothFormattedPhoneAndEmail,
                                  AugustAPIClient.SendValResponse sendValResponse)
            throws Exception {
        startActivity(createIntent(this, mode, bothFormattedPhoneAndEmail));
        finish();
    }

    /**
     * Delegates to onSubmitClicked, which reads the code from pinView itself.
     */
    private void onPinEntered(String pin) {
        onSubmitClicked();
    }

    private SingleSource<AugustAPIClient.LoginResponse>
    validateCode(String code, LoginActivity.LoginMode loginMode) throws Exception {
        // Sends the stored credential together with the code: PHONE validates by phone, and any
        // other mode by email.
        return loginMode == LoginMode.PHONE ? AugustAPIClient.validatePhone(credential, code)
                : AugustAPIClient.validateEmail(credential, code);
    }

    private void onLoginResponse(AugustAPIClient.LoginResponse loginResponse) throws Exception {
        LunaConfig lunaConfig = LunaConfig.getConfig();
        // The token is saved before the validation check, so it is kept in both branches below.
        lunaConfig.setAccessToken(loginResponse.accessToken);
        if (loginResponse.isFullyValidated()) {
            User.setCurrentUser(new User(loginResponse));
            logger.info("User is fully authenticated");
            AugustUtils.fullyValidated();
            // NEW_TASK with CLEAR_TOP and TASK_ON_HOME puts the keychain screen in a task that
            // returns to the home screen on Back.
            Intent intent = new Intent(this, KeychainActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

            startActivity(intent);
            //Now that we're signed in set the token registration
            WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null));
            // Finishes this activity and those beneath it in the current task that share its
            // affinity.
            finishAffinity();
        } else {
            // A login that is not fully validated flips the channel: after PHONE the email gets a
            // code, and after EMAIL or any other mode the phone does.
            LoginMode nextMode =
                    loginMode == LoginMode.PHONE ? LoginMode.EMAIL : LoginMode.PHONE;
            // The contact comes from User.currentUser(), which this branch does not set, so a
            // current user must already exist here.
            String formattedContact =
                    nextMode == LoginMode.PHONE ? User.currentUser().getPhoneNumber()
                            : User.currentUser().getEmail();
            // On success the screen restarts in nextMode for that contact. Errors go to the shared
            // default handler, not onResendError, so no resend bar appears.
            Single.just(nextMode).flatMap(mode -> sendValidationCode(formattedContact, mode))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(sendResponse -> relaunchWithMode(nextMode, formattedContact,
                            sendResponse), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        }
    }

    /**
     * Shakes and clears the pin field, then offers a bar whose action calls resendCode again
     * through onResendClicked.
     */
    private void onResendError(Throwable e) throws Exception {
        logger.warn("Error resending validation code", e);
        badPin();
        Lunabar.with(coordinatorLayout)
                .message(R.string.phonevalidate_failed_to_send)
                .duration(0)
                .action(getString(R.string.all_resend), this::onResendClicked)
                .show();
    }

    /**
     * Same choice as sendValidationCode, but always with this screen's credential field.
     */
    private SingleSource<AugustAPIClient.SendValResponse> sendCode(LoginMode loginMode)
            throws Exception {
        return loginMode == LoginMode.PHONE
                ? AugustAPIClient.sendPhoneValidation(credential)
                : AugustAPIClient.sendValidationEmail(credential);
    }

    private void onCodeSent(AugustAPIClient.SendValResponse sendValResponse) throws Exception {
        // INVISIBLE keeps the spinner's space in the layout, whereas hideSpinner uses GONE.
        spinner.setVisibility(View.INVISIBLE);
        Lunabar.with(coordinatorLayout)
                .message(R.string.phonevalidate_code_sent)
                .duration(0)
                .show();
    }

    private void onResendClicked(View v) {
        resendCode();
    }

    /**
     * Puts the two extras that onCreate reads back; starting the screen any other way must supply
     * both keys.
     */
    public static Intent createIntent(Context context, LoginMode mode, String credential) {
        return new Intent(context, CredentialValidateActivity.class).putExtra("credentialValidate.mode", mode)
                .putExtra(EXTRA_CREDENTIAL, credential);
    }

    private void hideSpinner() throws Exception {
        spinner.setVisibility(View.GONE);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @OnClick(R.id.credential_validate_submit_button_container)
    public void onSubmitClicked() {
        spinner.setVisibility(View.VISIBLE);
        final String pin = pinView.getText().toString();
        // Exactly six characters are needed. For example, a five-digit entry shakes the field and
        // shows the length message without making any network call.
        if (pin.length() != 6) {
            badPin();
            Lunabar.with(coordinatorLayout).message(R.string.verification_code_incorrect_length)
                    .duration(0).show();
            return;
        }
        // Because validateCode is called inside flatMap on a Single that is subscribed on the IO
        // scheduler, the request itself runs off the main thread. doFinally hides the spinner
        // after success, error or disposal.
        Single.just(loginMode).flatMap(loginMode -> validateCode(pin, loginMode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideSpinner)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onLoginResponse, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    @OnClick(R.id.credential_validate_resend_button_container)
    public void resendCode() {
        logger.debug("Resend code to {}", credential);
        spinner.setVisibility(View.VISIBLE);

        // Wrapping the mode in Single.just lets sendCode run on the IO scheduler instead of the
        // calling thread.
        Single.just(loginMode).flatMap(this::sendCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onCodeSent, this::onResendError);
    }

    public void badPin() {
        logger.warn("User input invalid pin");

        // translationXBy(15) with a CycleInterpolator of 5 cycles swings the field five times over
        // 750 ms, 150 ms per cycle. The sine curve returns to 0 at the end, so the field comes
        // back to where it started.
        pinView.animate()
                .translationXBy(15)
                .setInterpolator(new CycleInterpolator(5.f))
                .setDuration(750)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // pinView is set to null by the view binding's unbind, which can run
                        // before the animation ends.
                        if (pinView != null) {
                            pinView.clearText();
                        }
                    }
                })
                .start();
    }

    @Subscribe
    public void httpEventHappened(HttpEvent e) {
        spinner.setVisibility(View.GONE);
        // 409 is shown as an incorrect-code bar. Any other status is logged, and is also shown as
        // a toast when the show-toast preference is on: for 500, the toast reads the generic error
        // text, then "500:", then the response message.
        if (e.statusCode == 409) {
            spinner.setVisibility(View.INVISIBLE);
            Lunabar.with(coordinatorLayout).message(getString(R.string.validate_incorrect_code))
                    .duration(0).show();

        } else {
            if (Prefs.getShowToast()) {
                Toast.makeText(this, getString(R.string.http_error_generic) + e.statusCode + ":" + e.response.message(),
                        Toast.LENGTH_SHORT).show();
            }

            logger.error("Http error: {}: {}", e.statusCode, e.response.message());
        }
    }
}
