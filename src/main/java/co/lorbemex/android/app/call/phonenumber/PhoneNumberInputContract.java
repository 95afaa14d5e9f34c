/*
 * Defines both sides of the phone number input screen. View2 lists what a presenter can ask the
 * screen to show or do, such as errors, country code, hint, confirmation or closing. Presenter
 * lists the user events the screen forwards to it: text changes, region selection and button
 * clicks.
 */
package co.lorbemex.android.app.call.phonenumber;

import android.text.Editable;

import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.clean.presentation.BasePresenter2;

public interface PhoneNumberInputContract {

    interface View2 extends BaseView2 {

        void showError(String error);

        void setNextButtonEnabled(boolean enabled);

        void setupDescription();

        void setCountryCode(String countryCode);

        void showScheduleConfirm();

        void setPhoneNumber(String phoneNumber);

        void updateHeaderVisibility();

        void setPhoneNumberHint(String phoneNumberHint);

        void showMenuUpdatedMessage();

        void showErrorToast(String errorMessage);

        void restartUjetActivity();

        void closeScreen();
    }

    interface Presenter extends BasePresenter2 {

        void onPhoneNumberChanged(Editable editable);

        void onRegionCodeSelected(String regionCode);

        void onCountryCodeClicked();

        void onNextClicked();

        void onSkipAndCallClicked();
    }
}
