/*
 * Collects a new account's first name, last name, email, phone number and password, checks them as
 * the user types, and creates the account through the API client before moving on to the photo
 * step. ButterKnife text-change and checkbox callbacks each call updateNextButtonState, which
 * enables Next only when every field passes, and the per-field validate methods set or clear
 * inline errors. countryCode defaults to "CN" and is replaced through a CountryPicker dialog; it
 * drives phone parsing, formatting, the dial prefix and input filters. A WeChat sign-in path runs
 * alongside: the fragment registers as a listener in onCreate, passes the returned code to the
 * shared UserSignupViewModel, and reacts to the auth states it observes from that view model.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import static butterknife.OnTextChanged.Callback.AFTER_TEXT_CHANGED;
import static butterknife.OnTextChanged.Callback.BEFORE_TEXT_CHANGED;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.aaecosys.apac_leo.wxapi.WXEntryActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.dagger.HtmlUrlCreator;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.User.UserInfo;
import com.bradalia.luna.model.thirdparty.LoginType;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIClient.CreateUserResponse;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.firstRun.Login.CredentialValidateV2Activity;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthState;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.SSLExpiredState;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView.PasswordRulesViewState;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.phone.Country;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.bradalia.luna.viewmodel.UserSignupViewModelFactory;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

/**
 * Implements the WeChat listener so onWechatResponse receives the authorization code; it registers
 * under tag in onCreate and unregisters in onDestroy.
 */
public class SignupUserInfoFragment extends BaseFragment implements WXEntryActivity.WechatListener {
    
    @BindView(R.id.signup_userinfo_firstname) public TextInputLayout firstNameInputLayout;
    @BindView(R.id.signup_userinfo_lastname) public TextInputLayout lastNameInputLayout;
    @BindView(R.id.signup_userinfo_email) public TextInputLayout emailInputLayout;
    @BindView(R.id.signup_userinfo_firstname_inner) public EditText firstNameView;
    @BindView(R.id.signup_userinfo_lastname_inner) public EditText lastNameView;
    @BindView(R.id.signup_userinfo_email_inner) public EditText emailView;
    @BindView(R.id.signup_userinfo_phone_container_country_code_text) public TextView countryCodeField;
    @BindView(R.id.signup_userinfo_phone_container_phone_entry) public EditText phoneNumberField;
    @BindView(R.id.signup_userinfo_eula) public TextView eulaText;
    /**
     * Policy-agreement checkbox; both Next and the WeChat button refuse to continue while it is
     * unchecked and show a tip instead.
     */
    @BindView(R.id.checkbox_again) public CheckBox mcheckBox;
    @BindView(R.id.coordinatorLayout_a) public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.signup_wechat) public ImageView wechatView;
    @BindView(R.id.signup_userinfo_next) public TextView signupUserinfoNext;
    @BindView(R.id.password_rule_view) public PasswordRulesView passwordRulesView;
    @BindView(R.id.create_account_spinner) public ProgressBar spinner;

    @BindColor(R.color.flush_orange) public int augOrangeColor;
    @BindColor(R.color.aug_green) public int augGreenColor;
    @BindColor(R.color.aug_red) public int augRedColor;

    @Inject public BrandedUrlCreator brandedUrlCreator;
    @Inject public HtmlUrlCreator htmlUrlCreator;
    
    public static final Logger LOG = LoggerFactory.getLogger(SignupUserInfoFragment.class);

    public Unbinder unbinder;
    /**
     * Phone text captured just before each edit, later used to work out where the cursor should
     * land after reformatting.
     */
    public CharSequence previousPhoneText;
    /**
     * Region used to parse and format phone numbers and to pick the dial prefix; replaced when a
     * country is chosen in the picker.
     */
    public String countryCode = "CN";
    /**
     * Error dialog built once by showErrorDialog and then reused, so later calls reshow it with
     * the content it was first given.
     */
    public MaterialDialog dialog = null;
    /**
     * Key under which this fragment is registered as a WeChat listener; it is also passed to
     * bindWechat.
     */
    public String tag = getClass().getSimpleName();
    // Guards against submitting the signup form twice at once.
    public boolean submitting;

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity.
     */
    public UserSignupViewModel viewModel;


    /**
     * Orders countries by display name with String.compareTo, which compares UTF-16 code units and
     * is case-sensitive.
     */
    public static int compareCountries(Country first, Country second) {
        return first.getName().compareTo(second.getName());
    }

    /**
     * Reads the countryCode field, not the argument, for the prefix and filters; China filters
     * apply only when countryCode equals the China string resource, otherwise every filter is
     * removed. The country argument supplies only the example hint.
     */
    private void updateCountryViews(Country country) {
        countryCodeField.setText(AugustUtils.getPrefixCodeForCountryCode(countryCode));
        if (getString(R.string.country_code_china).equals(countryCode)) {
            phoneNumberField.setFilters(AugustUtils.getChinaPhoneInputFilter());
        } else {
            //Clear all phone input filters.
            InputFilter[] inputFilters = new InputFilter[0];
            phoneNumberField.setFilters(inputFilters);
        }
        phoneNumberField.setHint(country.getFormattedExample());
    }

    private void onCountrySelected(CountryPicker picker, Country country) {
        // Stored before posting the view update so that updateCountryViews reads the new code.
        this.countryCode = country.getCode();
        AugustUtils.runOnUiThread(this.getActivity(), () -> updateCountryViews(country));
        picker.dismiss();
    }

    /**
     * Hides the spinner in every branch. The uninstalled state shows an error dialog, needs-phone
     * opens the sign-up/login activity, success replaces the task, and needs-2FA opens credential
     * validation for WeChat with the current countryCode; any other state only hides the spinner.
     */
    private void handleWechatState(PolyAuthState polyAuthState) {
        if (polyAuthState == PolyAuthState.WECHATUNINSTALLVIEWSTATE) {
            spinner.setVisibility(View.INVISIBLE);
            showErrorDialog(getString(R.string.third_party_uninstall_error));
        }else if(polyAuthState == PolyAuthState.NEEDPROVIDEPHONEVIEWSTATE){
            spinner.setVisibility(View.INVISIBLE);
            Intent intent = SignUpAndLoginActivity.getIntent(requireActivity());
            requireActivity().startActivity(intent);

        }else if (polyAuthState== PolyAuthState.LOGINSUCCESSVIEWSTATE) {
            spinner.setVisibility(View.INVISIBLE);
            // The keychain intent carries NEW_TASK | CLEAR_TASK, so the current stack is cleared
            // and first-time setup opens on top of the keychain; push-token registration is then
            // queued.
            TaskStackBuilder.create(requireActivity())
                    .addNextIntent(KeychainActivity.createIntent(requireActivity(),Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    .addNextIntent(FirstTimeSetupActivity.createIntent(requireActivity()))
                    .startActivities();
            WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null));
        }else if (polyAuthState== PolyAuthState.NEED2FAVIEWSTATE){
            spinner.setVisibility(View.INVISIBLE);
            Intent intent = CredentialValidateV2Activity.getIntent(requireActivity(), LoginType.WECHAT, null, countryCode);
            requireActivity().startActivity(intent);
        }else {
            spinner.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Any state other than SSL_EXPIRED is shown as the generic server-error toast.
     */
    private void handleSslExpiredState(SSLExpiredState sslExpiredState){
        if(sslExpiredState == SSLExpiredState.SSL_EXPIRED){
            Toast.makeText(getActivity(),getString(R.string.ssl_public_key_expired),Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(),getString(R.string.smartlock_setup_server_error_try_again),Toast.LENGTH_SHORT).show();
        }
    }

    private void onPasswordRulesStateChanged(PasswordRulesViewState state){
        viewModel.setPasswordRulesViewState(state);
    }

    /**
     * Builds the local User from the submitted info plus the server-assigned id, and stores the
     * returned access token in the global config as a side effect. It runs inside the Rx map step,
     * so an exception thrown here becomes an error on the stream.
     */
    public static User createUserFromResponse(User.UserInfo userInfo, CreateUserResponse response) throws Exception {
        User user = new User(userInfo);
        user.setUserID(response.id);

        LunaConfig config = LunaConfig.getConfig();
        config.setAccessToken(response.accessToken);
        return user;
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from doOnError before the hop to the main thread, so the toast is posted to the UI
     * thread. HTTP errors get no toast here, I/O errors get the network message, and anything else
     * gets the generic one; every error still reaches viewModel::updateError in subscribe.
     */
    private void handleSignupError(Throwable error) throws Exception {
        if (error instanceof HttpException) {
            return;
        }

        String errorStr;
        if (error instanceof IOException) {
            errorStr = getString(R.string.smartlock_setup_network_unreachable_try_again);
        } else {
            errorStr = getString(R.string.unexpected_error);
        }
        AugustUtils.runOnUiThread(getActivity(), () -> showToast(errorStr));
    }

    /**
     * Puts the created user in the shared view model before navigating, and passes its picture URL
     * as the photo screen's profileUri argument.
     */
    private void navigateToPhoto(View view, User user) throws Exception {
        viewModel.updateUser(user);
        Navigation.findNavController(view).navigate(SignupUserInfoFragmentDirections.actionUserinfoToPhoto(user.getPictureUrl()));
    }

    /**
     * Returns "+" followed by the country code and the national number, or null if parsing throws
     * or the number is judged unlikely to be valid. Example: "(415) 555-0100" with "US" parses to
     * country code 1 and national number 4155550100, which gives "+14155550100" if the check
     * passes.
     */
    public static String formatPhoneNumber(String phoneNumber, String countryIso) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber proto = phoneUtil.parse(phoneNumber, countryIso);
            if (!AugustUtils.isLikelyValidPhoneNumber(proto)) {
                return null;
            }
            return "+" + proto.getCountryCode() + proto.getNationalNumber();
        } catch (Exception e) {
            // This is okay
        }
        return null;
    }

    public final void showErrorDialog(String errorContent){
        if(dialog == null){
            this.dialog = new MaterialDialog.Builder(requireActivity())
                    .title(getString(R.string.third_party_linked_fail_title))
                    .content(errorContent)
                    .positiveText(R.string.all_ok)
                    .show();
        }else {
            dialog.show();
        }
    }



    /**
     * Empty input clears the error and returns false. Otherwise the result is true exactly when
     * isValidEmail rejects the text, and that case also sets the error, so true means an error is
     * now shown.
     */
    public final boolean validateEmail() {
        if (TextUtils.isEmpty(emailView.getEditableText().toString())) {
            emailView.setError(null);
            return false;
        }
        boolean valid = !AugustUtils.isValidEmail(emailView.getEditableText().toString());
        if (valid) {
            emailView.setError(getString(R.string.email_not_valid));
        } else {
            emailView.setError(null);
        }
        return valid;
    }

    /**
     * Empty text clears the error and returns false; text that is only whitespace sets the error
     * and returns true; anything else clears it and returns false.
     */
    public final boolean validateFirstName() {
        if (TextUtils.isEmpty(firstNameView.getEditableText().toString())) {
            firstNameView.setError(null);
            return false;
        }
        boolean valid = TextUtils.isEmpty(firstNameView.getEditableText().toString().trim());
        if (valid) {
            firstNameView.setError(getString(R.string.firstname_empty));
        } else {
            firstNameView.setError(null);
        }
        return valid;
    }

    /**
     * Same rule as the first name: a whitespace-only last name sets the error and returns true.
     */
    public final boolean validateLastName() {
        if (TextUtils.isEmpty(lastNameView.getEditableText().toString())) {
            lastNameView.setError(null);
            return false;
        }
        boolean valid = TextUtils.isEmpty(lastNameView.getEditableText().toString().trim());
        if (valid) {
            lastNameView.setError(getString(R.string.lastname_empty));
        } else {
            lastNameView.setError(null);
        }
        return valid;
    }

    /**
     * Empty input clears the error; otherwise it returns true and sets the error when
     * formatPhoneNumber cannot produce a number for countryCode.
     */
    public final boolean validatePhoneNumber() {
        if (TextUtils.isEmpty(phoneNumberField.getEditableText().toString())) {
            phoneNumberField.setError(null);
            return false;
        }
        boolean valid = TextUtils.isEmpty(formatPhoneNumber(phoneNumberField.getEditableText().toString(), countryCode));
        if (valid) {
            phoneNumberField.setError(getString(R.string.phone_number_not_valid));
        } else {
            phoneNumberField.setError(null);
        }
        return valid;
    }

    /**
     * Disables Next if any check fails: an empty first name (not trimmed, so spaces pass here), a
     * last name that is blank after trimming, an invalid email, no country code, a phone number
     * that won't format, a red or still-initial password state, or an unchecked policy box.
     */
    public final void updateNextButtonState(){


        if(TextUtils.isEmpty(firstNameView.getText().toString())
         || TextUtils.isEmpty((lastNameView.getText().toString().trim()))
         || !AugustUtils.isValidEmail(emailView.getText().toString())
         || TextUtils.isEmpty(countryCode)
         || TextUtils.isEmpty(formatPhoneNumber(phoneNumberField.getText().toString(),countryCode))
         || (passwordRulesView.getPasswordViewState() instanceof PasswordRulesViewState.RedPassword)
         || passwordRulesView.getPasswordViewState() == PasswordRulesViewState.Initialization.INSTANCE
         || !mcheckBox.isChecked()){
            signupUserinfoNext.setEnabled(false);
        }else {
            signupUserinfoNext.setEnabled(true);
        }
    }



    @OnCheckedChanged(R.id.checkbox_again)
    public void checkBox(CompoundButton button,boolean checked){
         updateNextButtonState();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.signup_userinfo_phone_container_country_code_linearlayout)
    public void onCountryCodeClick() {
        // Builds a new picker on each click with a sorted copy of all countries; the listener
        // captures this picker instance so onCountrySelected can dismiss it.
        CountryPicker newCountryPicker = CountryPicker.newInstance("Select Country Code");
        List<Country> allCountries = new ArrayList<>();
        allCountries.addAll(CountryPicker.getAllCountries(getActivity()));
        Collections.sort(allCountries, SignupUserInfoFragment::compareCountries);
        CountryPicker.MyCountryListAdapter adapterNew = new CountryPicker.MyCountryListAdapter(getActivity(), allCountries);
        newCountryPicker.setCountryListAdapter(adapterNew);
        CountryPicker.SearchListener searchListenerNew = new CountryPicker.SearchListener();
        searchListenerNew.context = getActivity();
        newCountryPicker.setCountrySearchListener(searchListenerNew);
        newCountryPicker.setRowLayout(R.layout.country_code_row);
        newCountryPicker.setListener((Country country) -> onCountrySelected(newCountryPicker, country));
        newCountryPicker.show(getChildFragmentManager(), "COUNTRY_PICKER");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills brandedUrlCreator and htmlUrlCreator, which onCreateView needs to build the policy
        // links.
        Injector.get().inject(this);
        WXEntryActivity.addWechatListener(tag,this);
        super.onCreate(savedInstanceState);

        UserSignupViewModelFactory factory = new UserSignupViewModelFactory(requireActivity());
        viewModel = new ViewModelProvider(requireActivity(),factory)
                .get(UserSignupViewModel.class);

        // Observers are tied to the fragment's lifecycle rather than its view's, so they stay
        // active while the view is recreated.
        viewModel.observeWechatState().observe(this,polyAuthState -> {
            handleWechatState(polyAuthState);
        });
        viewModel.registerLunaBus();
        viewModel.observeSSlExpiredState().observe(this,this::handleSslExpiredState);


    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_signup_userinfo, container,  false);

        // Binds the views and the annotated click, text and editor handlers; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        wechatView.setVisibility(View.GONE);
        countryCodeField.setText(AugustUtils.getPrefixCodeForCountryCode(countryCode));

        ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(Color.BLUE);
        // The China flavor also applies the China phone filter and builds links from
        // htmlUrlCreator with an ideographic comma; other flavors use brandedUrlCreator and
        // English separators. Each link text is wrapped in a blue span plus a URLSpan, pushed and
        // popped in pairs.
        if(AugustUtils.isChinaFlavorBranch()){
            phoneNumberField.setFilters(AugustUtils.getChinaPhoneInputFilter());
            CharSequence spannedText = new Truss().append(getString(R.string.signup_userinfo_eula)).pushSpan(blueColorSpan)
                            .pushSpan(new URLSpan(htmlUrlCreator.getBrandedUri(Urls.TERM_OF_SERVICE).toString()))
                            .append(getString(R.string.terms_of_service)).popSpan().popSpan()
                            .append("、").pushSpan(blueColorSpan)
                            .pushSpan(new URLSpan(htmlUrlCreator.getBrandedUri(Urls.EULA).toString()))
                            .append(getString(R.string.end_user_license)).popSpan().popSpan()
                            .append(getString(R.string.register_term_service_content)).pushSpan(blueColorSpan)
                            .pushSpan(new URLSpan(htmlUrlCreator.getBrandedUri(Urls.PRIVACY_POLICY).toString()))
                            .append(getString(R.string.privacy_policy)).popSpan().popSpan()
                            .build();
            eulaText.setText(spannedText);
        }else {
            CharSequence spannedText = new Truss().append(getString(R.string.signup_userinfo_eula)).pushSpan(blueColorSpan)
                            .pushSpan(new URLSpan(brandedUrlCreator.getBrandedUri(Urls.TERM_OF_SERVICE).toString()))
                            .append(getString(R.string.terms_of_service)).popSpan().popSpan()
                            .append(", ").pushSpan(blueColorSpan)
                            .pushSpan(new URLSpan(brandedUrlCreator.getBrandedUri(Urls.EULA).toString()))
                            .append(getString(R.string.end_user_license)).popSpan().popSpan()
                            .append(", and ").pushSpan(blueColorSpan)
                            .pushSpan(new URLSpan(brandedUrlCreator.getBrandedUri(Urls.PRIVACY_POLICY).toString()))
                            .append(getString(R.string.privacy_policy)).popSpan().popSpan()
                            .build();
            eulaText.setText(spannedText);
        }


        eulaText.setClickable(true);
        // Without LinkMovementMethod the URLSpans would be drawn but would not respond to taps.
        eulaText.setMovementMethod(LinkMovementMethod.getInstance());
        passwordRulesView.registerPasswordRulesViewStateChangedListener(this::onPasswordRulesStateChanged);

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the view model's subscriptions and unregisters the WeChat listener so no
        // callbacks arrive after the fragment is destroyed.
        viewModel.cancelDisposables();
        WXEntryActivity.removeWechatListener(tag);
        dismissDialog();
        super.onDestroy();
    }

    public final void dismissDialog() {
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    /**
     * Done and Next on the email, phone or password fields run the same submit path as the Next
     * button, as does an action id equal to the Enter key code; any other action returns false so
     * the system handles it.
     */
    @OnEditorAction({R.id.signup_userinfo_email_inner, R.id.signup_userinfo_phone_container_phone_entry, R.id.password})
    @SuppressWarnings("unused")
    public boolean onEditAction (int actionId) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
            case KeyEvent.KEYCODE_ENTER:
            case EditorInfo.IME_ACTION_NEXT:
                validate(eulaText);
                return true;
            default:
                return false;
        }
    }

    /**
     * Each text callback refreshes the Next button first and then the field's inline error.
     */
    @OnTextChanged(value = R.id.signup_userinfo_email_inner, callback = AFTER_TEXT_CHANGED)
    @SuppressWarnings("unused")
    public void onEmailEdit(Editable editable) {
        updateNextButtonState();
        validateEmail();
    }

    @OnTextChanged(value = R.id.signup_userinfo_firstname_inner, callback = AFTER_TEXT_CHANGED)
    @SuppressWarnings("unused")
    public void onFirstNameEdit(Editable editable) {

         updateNextButtonState();
        validateFirstName();
    }

    @OnTextChanged(value = R.id.signup_userinfo_lastname_inner, callback = AFTER_TEXT_CHANGED)
    @SuppressWarnings("unused")
    public void onLastNameEdit(Editable editable) {

         updateNextButtonState();
        validateLastName();
    }

    /**
     * The password field only affects the Next button; its rule colours come from
     * PasswordRulesView.
     */
    @OnTextChanged(value = R.id.password, callback = AFTER_TEXT_CHANGED)
    @SuppressWarnings("unused")
    public void onPasswordEdit(CharSequence charSequence) {

         updateNextButtonState();
    }

    @OnTextChanged(value = R.id.signup_userinfo_phone_container_phone_entry, callback = BEFORE_TEXT_CHANGED)
    @SuppressWarnings("unused")
    public void onPhoneBeforeChanged(CharSequence s, int start, int count, int after) {
        // Saved for the cursor calculation in onPhoneNumberEdit.
        previousPhoneText = s;
    }

    /**
     * Once there is more than one character, reformats the input in the national style for
     * countryCode. Calling setText runs this callback again; on that pass the text already equals
     * the formatted string, so the loop stops. Example: "4155550100" with "US" becomes "(415)
     * 555-0100". Parse failures are logged at warn level and leave the text as typed.
     */
    @OnTextChanged(value = R.id.signup_userinfo_phone_container_phone_entry, callback = AFTER_TEXT_CHANGED)
    @SuppressWarnings("unused")
    public void onPhoneNumberEdit(Editable editable) {
         updateNextButtonState();
        if (editable.length() > 1) {
            try {
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber number = util.parse(editable.toString(), countryCode);
                String formatted = util.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                if (!phoneNumberField.getText().toString().equals(formatted)) {
                    int cursorPos = AugustUtils.getEditTextSelection(phoneNumberField.getSelectionStart(), previousPhoneText, formatted);
                    phoneNumberField.setText(formatted);
                    phoneNumberField.setSelection(cursorPos);
                } else {
                    LOG.debug("input phone number equals format string.");
                }
            } catch (Exception e) {
                if (!(e instanceof NumberParseException)) {
                    LOG.error("error setting formatted number!", e);
                } else {
                    LOG.warn("NumberParseException was thrown: ", e);
                }
            }
        }
        validatePhoneNumber();
    }

    /**
     * With the policy box checked, binding starts only if the package named here is installed;
     * otherwise the view model's uninstalled-state setter is called.
     */
    @OnClick(R.id.signup_wechat)
    public void onWechatClick(){
    if(!mcheckBox.isChecked()){
      Lunabar.with(coordinatorLayout).message(R.string.policy_checkbox_tip_text).duration(0).show();
    }else {
      if(AugustUtils.isAppInstalled(requireActivity(), "com.tencent.mm")) {
        viewModel.bindWechat(tag);
      }else{
          viewModel.setWechatUninstallViewState();
      }
    }

    }

    /**
     * Empty codes are ignored; a non-empty code shows the spinner and is sent with the install ID,
     * and each state that handleWechatState handles hides the spinner again.
     */
    @Override
    public void onWechatResponse(@NotNull String code) {
        if(!TextUtils.isEmpty(code)) {
            spinner.setVisibility(View.VISIBLE);
            viewModel.setpolyauth(LoginType.WECHAT, code, null, Prefs.getInstallID());

        }
    }

    /**
     * Checks run in order: policy box, re-entry flag, both names (both errors can show at once),
     * email, phone, then the password, which must be green or yellow. Each early exit resets
     * submitting.
     */
    @OnClick(R.id.signup_userinfo_next)
    public void validate(View view) {
        if(!mcheckBox.isChecked()){
            Lunabar.with(coordinatorLayout).message(R.string.policy_checkbox_tip_text).duration(0).show();
        } else{
        if (submitting) return;
        submitting = true;
        firstNameView.setError(null);
        lastNameView.setError(null);
        emailView.setError(null);

        String firstName = firstNameView.getText().toString();
        String lastName = lastNameView.getText().toString();
        String phoneNumber = phoneNumberField.getText().toString();
        String password = passwordRulesView.getPasswordEditText().getText().toString();
        String emailStr = emailView.getText().toString();
        if(TextUtils.isEmpty(firstName.trim())||TextUtils.isEmpty(lastName.trim())){
            if(TextUtils.isEmpty(firstName.trim())){
                firstNameView.setError(getString(R.string.firstname_empty));
            }
            if(TextUtils.isEmpty(lastName.trim())){
                lastNameView.setError(getString(R.string.lastname_empty));
            }
            submitting = false;

        }else {
            if (!AugustUtils.isValidEmail(emailStr)) {
                emailView.setError(getString(R.string.email_not_valid));
                submitting = false;
                return;
            }
            // Replaced by the "+"-prefixed form, which is the value stored as PhoneNo.
            phoneNumber = formatPhoneNumber(phoneNumber, countryCode);
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumberField.setError(getString(R.string.phone_number_not_valid));
                submitting = false;
                return;
            }
            if( passwordRulesView.getPasswordViewState() !=  PasswordRulesViewState.GreenPassword.INSTANCE && passwordRulesView.getPasswordViewState() !=  PasswordRulesViewState.YellowPassword.INSTANCE){
                submitting = false;
            } else {
                UserInfo userInfo = new UserInfo();
                userInfo.FirstName = firstName;
                userInfo.LastName = lastName;
                userInfo.password = password;
                userInfo.Email = emailStr;
                userInfo.PhoneNo = phoneNumber;
                // A local progress dialog, separate from the dialog field; doFinally dismisses it
                // on both success and error.
                MaterialDialog dialog = new MaterialDialog.Builder(requireActivity())
                        .title(getString(R.string.signup_creating_your_account))
                        .progress(true, 0)
                        .progressIndeterminateStyle(true)
                        .show();
                // Only first name, last name and password go to createUser; email and phone travel
                // in userInfo into the User built from the response. observeOn puts navigation and
                // dialog dismissal on the main thread, and autoDispose ends the chain at
                // ON_DESTROY.
                AugustAPIClient.createUser(userInfo.FirstName, userInfo.LastName, userInfo.password)
                        .map((response) -> createUserFromResponse(userInfo,response))
                        .doOnError(this::handleSignupError)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(dialog::dismiss)
                        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe((user) -> navigateToPhoto(view, user),viewModel::updateError);
                submitting = false;
            }
        }

      }
    }
}
