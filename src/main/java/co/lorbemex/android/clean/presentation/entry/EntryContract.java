/*
 * Splits the entry screen into a passive view and a presenter. View2 covers what can be changed or
 * opened on the screen, from the company name and button states to the next screens. The presenter
 * receives the language menu and next button clicks.
 */
package co.lorbemex.android.clean.presentation.entry;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.enums.CallType;

/**
 * The entry screen: company name, language menu, and the button to the next screen.
 */
public interface EntryContract {

    interface View2 extends BaseView2 {
        void setCompanyName(String name);

        void setLanguageMenuEnabled(boolean enabled);

        void showCallButton();

        void onLanguageChanged(String language);

        void showNextButton();

        void showButtonLoading();

        void openWebPage();

        void openLanguageSelector();

        void openMenu();

        void showPhoneNumberInput(CallType callType);

        void showServerError();

        void closeScreen();
    }

    interface Presenter extends BasePresenter2 {
        void onLanguageMenuClicked();

        void onNextClicked();
    }
}
