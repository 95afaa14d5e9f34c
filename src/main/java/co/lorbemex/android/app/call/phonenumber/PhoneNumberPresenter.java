package co.lorbemex.android.app.call.phonenumber;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.network.AuthManager;
import co.lorbemex.android.app.call.phonenumber.create.ActionOnlyCallCreator;
import co.lorbemex.android.app.call.phonenumber.create.CallCreator;
import co.lorbemex.android.app.call.phonenumber.create.InAppIvrCallCreator;
import co.lorbemex.android.app.call.phonenumber.create.ScheduledCallCreator;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.phone.validate.CheckPhoneNumber;
import co.lorbemex.android.clean.phone.validate.SavePhoneNumber;
import co.lorbemex.android.clean.usecase.menu.navigation.CountUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuDetailUseCase;
import co.lorbemex.android.clean.entity.device.PhoneNumber;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.libs.log.LogFacade;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Presenter for the phone number screen. It keeps regionCode, countryCode and phoneNumber in step
 * with the view and hands the final number to the CallCreator picked by call type.
 */
final class PhoneNumberPresenter implements PhoneNumberInputContract.Presenter {

    private final PhoneNumberInputContract.View2 view;
    private final UseCaseExecutor useCaseExecutor;
    private final SavePhoneNumber savePhoneNumberUseCase;
    private final CheckPhoneNumber checkPhoneNumberUseCase;
    private final CallCreator callCreator;
    private final Context context;
    private final CallType createType;

    /**
     * Set from CheckPhoneNumber in start(). It stays null when that use case fails, and updateView
     * then falls back to the selected region or the device region.
     */
    public PhoneNumber savedNumber;
    private String regionCode;
    private String countryCode;
    private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private String phoneNumber;

    public PhoneNumberPresenter(@NonNull Context context,
                                @NonNull ContextState contextState,
                                @NonNull UjetRequestListener requestListener,
                                @NonNull ApiClient apiClient,
                                @NonNull AuthManager authManager,
                                @NonNull CallType createType,
                                @NonNull PhoneNumberInputContract.View2 view,
                                @NonNull UseCaseExecutor useCaseExecutor,
                                @NonNull SavePhoneNumber savePhoneNumberUseCase,
                                @NonNull CheckPhoneNumber checkPhoneNumberUseCase,
                                @NonNull FetchCompanyUseCase companyUseCase,
                                @NonNull CountUseCase countUseCase,
                                @NonNull MenuDetailUseCase menuDetailUseCase) {
        this.context = Preconditions2.requireNonNull(context);
        this.view = Preconditions2.requireNonNull(view);
        this.createType = createType;
        this.useCaseExecutor = Preconditions2.requireNonNull(useCaseExecutor);
        this.savePhoneNumberUseCase = Preconditions2.requireNonNull(savePhoneNumberUseCase);
        this.checkPhoneNumberUseCase = Preconditions2.requireNonNull(checkPhoneNumberUseCase);

        LocalRepository localRepository = Preconditions2.requireNonNull(contextState.repository);
        // Only these three call types get a creator. Any other type leaves callCreator null, and
        // start() closes the screen.
        if (createType == CallType.ActionOnlyCall) {
            callCreator = new ActionOnlyCallCreator(context,
                    apiClient,
                    localRepository,
                    requestListener,
                    view,
                    useCaseExecutor,
                    countUseCase);
        } else if (createType == CallType.Scheduled) {
            callCreator = new ScheduledCallCreator(context,
                    apiClient,
                    authManager,
                    localRepository,
                    view,
                    useCaseExecutor,
                    countUseCase);
        } else if (createType == CallType.InAppIvrCall) {
            callCreator = new InAppIvrCallCreator(context,
                    contextState,
                    apiClient,
                    useCaseExecutor,
                    companyUseCase,
                    menuDetailUseCase,
                    view);
        } else {
            this.callCreator = null;
        }
    }

    @Override
    public void start() {
        // Closing here keeps the screen from reaching onNextClicked or onSkipAndCallClicked, which
        // call callCreator directly.
        if (callCreator == null) {
            LogFacade.warn("Invalid call create type: %s", createType);
            view.closeScreen();
            return;
        }

        callCreator.start();

        // useCaseExecutor is the handler and checkPhoneNumberUseCase is the use case run here. Both
        // callbacks end in updateView, so the region, hint and button get set even with no saved
        // number.
        useCaseExecutor.executeOnForeground(this.checkPhoneNumberUseCase,
                new CheckPhoneNumber.CheckPhoneNumberRequest(),
                new UseCase.Listener<CheckPhoneNumber.FoundPhoneNumber>() {
                    @Override
                    public void onSuccess(CheckPhoneNumber.FoundPhoneNumber response) {
                        savedNumber = response.phoneNumber;
                        updateView();
                    }

                    @Override
                    public void onError() {
                        updateView();
                    }
                });
    }

    @Override
    public void onPhoneNumberChanged(Editable text) {
        // The input text can be different as expecting value.
        // If there has a user override the input value,
        // this will replace the value with new formatted phone number as expected value.

        String textInput = text.toString();
        // Drops separators and plus signs before formatting, e.g. "(650) 253-0000" becomes
        // "6502530000".
        String numberOnly = textInput.replaceAll("[-+()\\s]", "");

        // Format number only
        if (TextUtils.isEmpty(numberOnly)) {
            // Clear phone number
            phoneNumber = "";
        } else {
            // A new formatter is built on every change and the whole digit string is replayed into
            // it, so no state from earlier text carries over.
            final AsYouTypeFormatter formatter = phoneUtil.getAsYouTypeFormatter(countryCode);

            // The formatter doesn't have mechanism to process a string of phone number,
            // this ending with growing phone number digits after each digit we push into the formatter.

            // Push a plus code and country code
            formatter.inputDigit('+');
            // Feeding "+" and the country digits first makes the formatter lay out the rest for
            // that country, e.g. "+1" then "6502530000" gives "+1 650-253-0000".
            for (int i = 0; i < countryCode.length(); i++) {
                formatter.inputDigit(countryCode.charAt(i));
            }

            // Push number digits to formatter
            String formatted = "";
            // Each inputDigit returns the whole text formatted so far, so only the last result is
            // kept. numberOnly is non-empty here, so the loop runs at least once.
            for (int i = 0, length = numberOnly.length(); i < length; i++) {
                formatted = formatter.inputDigit(numberOnly.charAt(i));
            }

            // Remove country code and plus code from formatted value
            formatted = formatted.replace("+" + countryCode, "");
            // Removes the separator left after the prefix, e.g. " 650-253-0000" becomes
            // "650-253-0000".
            formatted = formatted.replaceFirst("[- ]", "");
            formatted.replaceAll("[-+()\\s]", "");

            phoneNumber = formatted;
        }

        // Replace the text when it differs from the formatted number
        final String phoneNumber = this.phoneNumber;
        // The text is replaced only when it differs, so a later call with already formatted text
        // leaves it alone.
        if (!phoneNumber.equals(textInput)) {
            text.replace(0, text.length(), phoneNumber);
        }

        // Parsed against regionCode rather than countryCode, because the text carries no "+"
        // prefix.
        try {
            // Validate number
            final boolean isValid = phoneUtil.isValidNumber(phoneUtil.parse(phoneNumber, regionCode));
            // Update next button
            view.setNextButtonEnabled(isValid);
        } catch (NumberParseException e) {
            // Unparsable number disables the next button
            view.setNextButtonEnabled(false);
        }
    }

    @Override
    public void onRegionCodeSelected(String regionCode) {
        // Update country code and number
        this.regionCode = regionCode;
        // Country calling code for the region, e.g. "US" gives "1".
        this.countryCode = String.valueOf(phoneUtil.getCountryCodeForRegion(regionCode));

        // Reset phone number for the new region
        phoneNumber = null;

        // Update view
        updateView();
    }

    @Override
    public void onCountryCodeClicked() {
        view.setupDescription();
    }

    @Override
    public void onNextClicked() {
        // An empty or never-set number is rejected here and never reaches the creator.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            view.showError(context.getString(R.string.ujet_ask_phone_number_invalid_message));
            return;
        }

        PhoneNumber number = new PhoneNumber(countryCode, phoneNumber, regionCode);

        // Save phone number without waiting for the result
        final SavePhoneNumber.SavePhoneNumberRequest request
                = new SavePhoneNumber.SavePhoneNumberRequest(number);
        // Two-argument execute with no callback; savePhoneNumberUseCase is the SavePhoneNumber use
        // case.
        useCaseExecutor.execute(savePhoneNumberUseCase, request);

        // Create the call
        final String phoneToSend = String.format("+%s %s", countryCode, phoneNumber);
        callCreator.createCall(phoneToSend);
    }

    @Override
    public void onSkipAndCallClicked() {
        // A null number means the creator proceeds without a user phone.
        callCreator.createCall(null);
    }

    /**
     * Region is resolved in this order: the saved number when its region matches the selected one,
     * then the saved number when no region is selected, then the device locale. After that the
     * method sets the hint, reformats the number and validates it.
     */
    public void updateView() {
        if (savedNumber != null &&
                regionCode != null && regionCode.equals(savedNumber.regionCode)) {
            phoneNumber = savedNumber.phoneNumber;
            countryCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode));
        }

        if (regionCode == null && savedNumber != null) {
            regionCode = savedNumber.regionCode;
            phoneNumber = savedNumber.phoneNumber;
            countryCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode));
        }

        if (regionCode == null || regionCode.isEmpty()) {
            // Fall back to the device locale's country
            regionCode = Locale.getDefault().getCountry();
            countryCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode));
        }

        view.setCountryCode("+" + countryCode);

        // The hint is trimmed the same way as typed input: "+1 201-555-0123" becomes
        // "201-555-0123".
        Phonenumber.PhoneNumber example = phoneUtil.getExampleNumberForType(regionCode, PhoneNumberUtil.PhoneNumberType.MOBILE);
        String hint = phoneUtil.format(example, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        hint = hint.replace("+" + countryCode, ""); // Remove country code from expected result
        hint = hint.replaceFirst("[- ]", ""); // Remove the first space or dash.

        // Update view
        view.setPhoneNumberHint(hint);

        try {
            // Format string
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, regionCode);
            phoneNumber = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

            phoneNumber = phoneNumber.replace("+" + countryCode, "");
            phoneNumber = phoneNumber.replaceFirst("[- ]", ""); // Remove the first space or dash.
        } catch (NumberParseException ignored) {
            // Ignored because we will check the number later.
        }

        // The view always receives a string; null means nothing was restored or typed.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        view.setPhoneNumber(phoneNumber);

        try {
            // Validate number
            final boolean isValid = phoneUtil.isValidNumber(phoneUtil.parse(phoneNumber, regionCode));
            // Update next button
            view.setNextButtonEnabled(isValid);
        } catch (NumberParseException e) {
            // Unparsable number leaves the next button unchanged
        }
    }
}
