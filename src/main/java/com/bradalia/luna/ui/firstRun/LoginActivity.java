/*
 * Collects a phone number or an email plus a password, checks the credential locally, and sends
 * the matching login request on an IO thread, handling the result on the main thread. A good
 * response stores the access token and the current user. It then either goes to credential
 * validation or opens the keychain in a cleared task and queues token registration. loginMode is
 * shared by the views, the credential reader and the error handler, and countryCode drives both
 * phone parsing and the phone input filter.
 */
package com.bradalia.luna.ui.firstRun;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.dagger.HtmlUrlCreator;
import com.bradalia.luna.databinding.ActivityLoginPageBinding;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.ForgotPasswordActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.phone.Country;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.bradalia.luna.utils.rx.Rx;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sign-in with a phone number or an email and a password. A login that is not fully validated
 * goes on to CredentialValidateActivity, which sends a code to the same phone or email.
 */
public class LoginActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(LoginActivity.class);

    public enum LoginMode {
        PHONE, EMAIL
    }

    @Inject public BrandedUrlCreator brandedUrlCreator;
    @Inject public HtmlUrlCreator htmlUrlCreator;

    public ActivityLoginPageBinding binding;
    public LoginMode loginMode = LoginMode.PHONE;
    /**
     * Region for phone parsing and for the shown calling prefix until the user picks a country.
     */
    public String countryCode = "CN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the listeners are wired, so the url creator fields are set before any click
        // can read them.
        Injector.get().inject(this);
        binding = ActivityLoginPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Toolbar toolbar = binding.loginHeader.headerToolbar;
        toolbar.setTitle(R.string.login_sign_in);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        showCountryCode();
        binding.loginPhoneContainerCountryCodeContainer.setOnClickListener(v -> showCountryPicker());
        binding.loginSwitchCredential.setOnClickListener(
                v -> showMode(loginMode == LoginMode.PHONE ? LoginMode.EMAIL : LoginMode.PHONE));
        binding.loginSubmitButtonContainer.setOnClickListener(v -> onSubmitClicked());
        binding.loginForgotPassContainer.setOnClickListener(
                v -> startActivity(ForgotPasswordActivity.createIntent(this)));
        binding.loginLostPhoneContainer.setOnClickListener(v -> startActivity(
                AugustUtils.isChinaFlavorBranch() ? htmlUrlCreator.getBrandedIntent(Urls.LOST_PHONE)
                        : brandedUrlCreator.getBrandedIntent(Urls.LOST_PHONE)));
        // Applies the starting PHONE mode, so only the phone field shows at first.
        showMode(loginMode);
    }

    private void showMode(LoginMode mode) {
        // Stored first, because the submit and error paths read loginMode rather than the views.
        loginMode = mode;
        boolean phone = mode == LoginMode.PHONE;
        binding.loginPhoneContainer.setVisibility(phone ? View.VISIBLE : View.GONE);
        binding.loginEmail.setVisibility(phone ? View.GONE : View.VISIBLE);
        binding.loginSwitchCredential.setText(phone ? R.string.use_email_instead : R.string.use_phone_number_instead);
    }

    /**
     * Only the China code gets the China phone input filter; any other code clears the filters.
     */
    private void showCountryCode() {
        binding.loginPhoneContainerCountryCodeText.setText(AugustUtils.getPrefixCodeForCountryCode(countryCode));
        binding.loginPhoneContainerPhoneEntry.setFilters(getString(R.string.country_code_china).equals(countryCode)
                ? AugustUtils.getChinaPhoneInputFilter() : new InputFilter[]{});
    }

    private void showCountryPicker() {
        CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));
        ArrayList<Country> countryList = new ArrayList<>(CountryPicker.getAllCountries(this));
        picker.setCountryListAdapter(new CountryPicker.MyCountryListAdapter(this, countryList));
        picker.setRowLayout(R.layout.country_code_row);
        picker.setListener(country -> {
            countryCode = country.getCode();
            showCountryCode();
            binding.loginPhoneContainerPhoneEntry.setHint(country.getFormattedExample());
            picker.dismiss();
        });
        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * The phone is sent as +, the calling code and the national number, e.g. +14155552671.
     * Returns null when the typed value is not a usable phone or email.
     */
    private String readCredential() {
        if (loginMode == LoginMode.EMAIL) {
            // A null text becomes the word null here, which fails the email pattern and so yields
            // null.
            String email = String.valueOf(binding.loginEmailInner.getText()).trim();
            return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? email : null;
        }
        try {
            // The selected country is the default region, so a number typed without a plus is read
            // as national; e.g. with US selected, 4155552671 becomes +14155552671.
            Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance()
                    .parse(binding.loginPhoneContainerPhoneEntry.getText().toString(), countryCode);
            return AugustUtils.isLikelyValidPhoneNumber(number)
                    ? "+" + number.getCountryCode() + number.getNationalNumber() : null;
        } catch (Exception e) {
            // Any parse failure, empty input included, counts as no credential rather than as an
            // error.
            return null;
        }
    }

    public void onSubmitClicked() {
        String credential = readCredential();
        // Bad input marks the field of the current mode and sends no request.
        if (credential == null) {
            if (loginMode == LoginMode.EMAIL) {
                binding.loginEmail.setError(getString(R.string.login_enter_valid_email_address));
            } else {
                binding.loginPhoneContainerPhoneEntry.setError(getString(R.string.enter_valid_phone));
            }
            return;
        }
        String password = String.valueOf(binding.loginPasswordField.getText());
        // Captured so the response is handled with the mode this request used, even if the user
        // switches mode while it runs.
        LoginMode mode = loginMode;
        binding.loginSpinner.setVisibility(View.VISIBLE);
        Single<AugustAPIClient.LoginResponse> login = mode == LoginMode.PHONE
                ? AugustAPIClient.loginWithPhone(credential, password)
                : AugustAPIClient.loginWithEmail(credential, password);
        // doFinally hides the spinner after success and error alike, and the subscription is tied
        // to this activity's ON_DESTROY.
        login.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> binding.loginSpinner.setVisibility(View.INVISIBLE))
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(response -> onLoginResponse(response, mode, credential), this::onLoginError);
    }

    /**
     * The token and the user are kept in both cases: CredentialValidateActivity needs them to
     * send the code and to switch to the other channel.
     */
    private void onLoginResponse(AugustAPIClient.LoginResponse loginResponse, LoginMode mode,
                                 String credential) {
        // A response that is neither fully validated nor has vPassword set counts as a failed
        // login and stores nothing.
        if (!loginResponse.isFullyValidated() && !loginResponse.vPassword) {
            onLoginError(new Exception("password not accepted"));
            return;
        }
        LunaConfig.getConfig().setAccessToken(loginResponse.accessToken);
        User.setCurrentUser(new User(loginResponse));
        if (!loginResponse.isFullyValidated()) {
            startActivity(CredentialValidateActivity.createIntent(this, mode, credential));
            return;
        }
        AugustUtils.fullyValidated();
        // The flags start the keychain in a new task and clear what is above it; finishAffinity
        // then closes the login screens below.
        startActivity(new Intent(this, KeychainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME));
        // Token registration is queued only on the fully validated path.
        WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null));
        finishAffinity();
    }

    private void onLoginError(Throwable e) {
        logger.warn("Login failed", e);
        // Every failure, from the network or from a refused password, ends in the same
        // password-field error for the current mode.
        binding.loginPasswordContainer.setError(getString(loginMode == LoginMode.PHONE
                ? R.string.login_bad_phone_password : R.string.login_bad_email_pass));
    }
}
